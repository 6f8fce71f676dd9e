/*
 * Drives the biometric screen under Robolectric. Each test starts it with a trade_status push type
 * and answers the shadowed biometric prompt with success or an error. It then checks which
 * activity is launched and whether the screen finishes.
 */
package com.welrevex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welrevex.app.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBiometricPrompt;

public class BiomatricActivityTest extends ScreenTest {

    private BiomatricActivity start() {
        Intent intent = new Intent().putExtra("push_type", "trade_status");
        BiomatricActivity activity = Robolectric.buildActivity(BiomatricActivity.class, intent).setup().get();
        // Idling the main looper lets any work posted during setup run before a test answers the
        // prompt.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void successOpensHomeAsANewTaskWithThePushType() {
        BiomatricActivity activity = start();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("trade_status", home.getStringExtra("push_type"));
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, so any extra flag on the intent
        // fails this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorClosesTheScreen() {
        BiomatricActivity activity = start();
        // An error result is expected to close the screen and start nothing, so
        // getNextStartedActivity returns null.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
