/*
 * Gives each screen test a fresh MockWebServer and points the app at it through system properties
 * set before the screen starts. Tests then either queue answers or install their own dispatcher.
 * idleUntil runs the main looper while Retrofit answers arrive on other threads. The snackbar
 * helpers read the text and colour of what the screen last showed.
 */
package com.welrevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Base of the screen tests: the app's settings point at a MockWebServer on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // ApiClient rebuilds its service whenever this property changes, so each test's new port
        // is picked up.
        System.setProperty("welrevex.api", server.url("/").toString());
        System.setProperty("siren.url", server.url("/public/uploads/android.json").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(int code, String json) {
        // Queued answers are served in order, one per request; a dispatcher installed by a
        // subclass replaces this queue.
        server.enqueue(new MockResponse().setResponseCode(code).setBody(json));
    }

    /**
     * Runs the main looper until done holds, for answers that come from another thread.
     */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // After 10000 ms it gives up without failing, and the test's own assertions report what
        // was missing.
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check, so work already posted runs even when done is true
        // from the start.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The 20 ms sleep lets network threads post their results before the next idle.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The text of the newest snackbar shown on the screen, or null.
     */
    protected static TextView snackbar(Activity activity) {
        // Idles first, so that a snackbar shown by posted work is already in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView());
    }

    protected static String snackbarText(Activity activity) {
        TextView text = snackbar(activity);
        return text == null ? null : text.getText().toString();
    }

    protected static boolean isRed(TextView snackbarText) {
        // The snackbar_text view sits in a content layout whose parent is the bar view that
        // showMessage colours.
        View bar = (View) snackbarText.getParent().getParent();
        // 0xffcc0000 is opaque red; any other background, including none, counts as not red.
        return bar.getBackground() instanceof ColorDrawable && ((ColorDrawable) bar.getBackground()).getColor() == 0xffcc0000;
    }

    private static TextView find(View view) {
        TextView found = null;
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView child = find(((ViewGroup) view).getChildAt(i));
                // A later match overwrites an earlier one, so the last snackbar text in tree order
                // is returned and taken as the newest.
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
