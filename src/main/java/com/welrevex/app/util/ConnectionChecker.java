package com.welrevex.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.welrevex.app.R;

/**
 * Tells whether the device is connected before an API call is made.
 */
public class ConnectionChecker {

    /**
     * @return true when a network of an allowed kind is connected; otherwise shows a message when
     * asked to and returns false
     */
    public static boolean isOnline(Context context, boolean showMessage, boolean allowWifi, boolean allowMobile) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI ? allowWifi : allowMobile);
        if (!online && showMessage) {
            Toast.makeText(context, R.string.alert_no_internet, Toast.LENGTH_LONG).show();
        }
        return online;
    }
}
