/*
 * Static helpers that the screens use: Snackbar messages, an email check, the device id, hiding
 * the keyboard and removing a stored setting. None of them keep state. The device id and
 * preference helpers reach the app through Welrevex.getInstance() rather than through a passed
 * context.
 */
package com.welrevex.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.welrevex.app.Welrevex;

/**
 * Helpers shared by the screens.
 */
public class AppUtils {

    public static void removePreference(String key) {
        // Goes through the shared Preferences instance, where the removal is applied at once.
        Preferences.getInstance().remove(key);
    }

    /**
     * Shows the message in a Snackbar on the view, red when it is an error. The action, when its
     * text is not empty, calls the listener.
     */
    public static void showMessage(Activity activity, View view, String message, String actionText, String actionColor,
                                   boolean isError, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (isError) {
            // holo_red_dark is opaque 0xffcc0000, the colour that ScreenTest.isRed checks for.
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark));
        }
        // actionText is read only when listener is non-null. Pass "" for no action.
        if (listener != null && !actionText.isEmpty()) {
            snackbar.setAction(actionText, listener);
        }
        // actionColor is always read, so it must be "" rather than null when there is no colour. A
        // value that Color.parseColor cannot read, such as "red1", throws
        // IllegalArgumentException.
        if (!actionColor.isEmpty()) {
            snackbar.setActionTextColor(Color.parseColor(actionColor));
        }
        snackbar.show();
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match, so leading or trailing spaces fail, and a null email
        // throws.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getDeviceId() {
        // Uses the application object, so no activity is needed; the result is the Android ID for
        // this device.
        return Settings.Secure.getString(Welrevex.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void hideKeyboard(Activity activity, View view) {
        // The view only supplies a window token; any view attached to the focused window works.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
