// Stand-in for the Siren update-check library (com.eggheadgames.siren), which no registry here serves:
// just what the app calls. The system property siren.url, when set, replaces the URL of the version file.
package com.eggheadgames.siren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads the version file, {"package.name": {"minVersionName": "1.2"}}, off the main thread and tells
 * the user when the installed version is older than the minimum.
 */
public class Siren {

    private static Siren instance;

    private final Context context;

    private Siren(Context context) {
        this.context = context;
    }

    public static synchronized Siren getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new Siren(context);
        }
        return instance;
    }

    public void checkVersion(final Activity activity, SirenVersionCheckType type, String url) {
        final String versionUrl = System.getProperty("siren.url", url);
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(versionUrl).openStream()) {
                    String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    String minVersion = new JSONObject(json).getJSONObject(context.getPackageName()).getString("minVersionName");
                    String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (isOlder(installed, minVersion)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle("Update needed")
                                            .setMessage("A new version (" + minVersion + ") is needed. Please update the app.")
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failed fetch or an unreadable file shows nothing
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Compares the dotted versions part by part; a missing part counts as 0.
     */
    static boolean isOlder(String installed, String minimum) {
        String[] a = installed.split("\\.");
        String[] b = minimum.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = part(a, i);
            int y = part(b, i);
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    /**
     * The leading number of part i, or 0 when there is none.
     */
    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
