/*
 * Tests the password-reset screen. start fills the email field and presses Send. Each test then
 * checks the request the mock server received, the snackbar or toast shown, and where navigation
 * goes. The server answer is queued before start because the click is what sends the request.
 */
package com.welrevex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welrevex.app.R;
import com.welrevex.app.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordActivityTest extends ScreenTest {

    /**
     * This always presses Send, so a test that wants a server reply must call answer before it.
     */
    private ForgotPasswordActivity start(String email) {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_forgot_pass_etEmailAddress)).setText(email);
        activity.findViewById(R.id.activity_forgot_password_btnSend).performClick();
        return activity;
    }

    @Test
    public void resetThatSucceedsReturnsToSignInAfterItsWait() throws Exception {
        answer(200, "{\"settings\":{\"success\":1,\"message\":\"Link sent\"}}");
        ForgotPasswordActivity activity = start(" a@b.co ");
        idleUntil(() -> "Link sent".equals(snackbarText(activity)));
        assertFalse(isRed(snackbar(activity)));
        assertEquals("{\"email\":\"a@b.co\"}", server.takeRequest().getBody().readUtf8());
        // Right after the success message the screen is still open; it finishes only after a wait,
        // which the second idleUntil sits out.
        assertFalse(activity.isFinishing());

        idleUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalShowsItsMessageInRed() throws Exception {
        answer(200, "{\"settings\":{\"success\":0,\"message\":\"No account with that email\"}}");
        ForgotPasswordActivity activity = start("a@b.co");
        idleUntil(() -> snackbar(activity) != null);
        assertEquals("No account with that email", snackbarText(activity));
        assertTrue(isRed(snackbar(activity)));
    }

    @Test
    public void errorBodyWithoutSettingsIsReportedAsAnError() throws Exception {
        // A 400 whose body has no settings object must fall back to the generic alert_some_error
        // toast instead of a snackbar.
        answer(400, "{\"error\":\"Bad request\"}");
        ForgotPasswordActivity activity = start("a@b.co");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.alert_some_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidEmailIsNotSent() {
        // a@b is expected to fail the email check, so the snackbar appears and the server gets
        // zero requests.
        ForgotPasswordActivity activity = start("a@b");
        assertEquals(activity.getString(R.string.enter_valid_email), snackbarText(activity));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void goBackOpensSignIn() {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        activity.findViewById(R.id.activity_forgot_password_btnGoBack).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
