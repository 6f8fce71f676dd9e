/*
 * Checks that the help screen sizes its window from the display metrics and hosts HelpFragment in
 * its container.
 */
package com.welrevex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welrevex.app.R;
import com.welrevex.app.ScreenTest;
import com.welrevex.app.fragment.HelpFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpActivityTest extends ScreenTest {

    @Test
    public void showsHelpInAWindow85By75PercentOfTheScreen() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // The int casts truncate, so a 1080 by 1920 screen gives a 918 by 1440 window, and the
        // activity must round the same way.
        assertEquals((int) (screen.widthPixels * .85), window.width);
        assertEquals((int) (screen.heightPixels * .75), window.height);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_help_flContainer) instanceof HelpFragment);
    }
}
