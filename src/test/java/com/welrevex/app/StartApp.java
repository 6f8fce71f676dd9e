/*
 * Finds the launcher activity that the app's manifest declares and starts it through its full
 * lifecycle under Robolectric. It then prints every visible text in the view tree. It asserts
 * nothing; its only output is the printed lines.
 */
package com.welrevex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, with Robolectric as its host, and prints the texts of the
 * first screen. Left out of the test run by its name; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match and throws IndexOutOfBoundsException if no launcher activity is
        // declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> first = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so initViews has run before
        // anything is printed.
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        // The backend printed is the raw property, which is null when unset, even though ApiClient
        // then uses its default address.
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                + ", first screen " + first.getSimpleName() + " (backend " + System.getProperty("welrevex.api") + "):");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets: an empty field with hint Email prints
            // [Email], and with no hint it prints [null].
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
