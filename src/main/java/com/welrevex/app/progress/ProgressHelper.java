/*
 * Keeps at most one modal spinner dialog, which the caller shows before a call and dismisses after
 * it.
 */
package com.welrevex.app.progress;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Shows a modal loader while an API call runs.
 */
public class ProgressHelper {

    private Dialog dialog;

    public void show(Activity activity) {
        // Dismissing first means a second show replaces the loader instead of stacking a new one
        // on top.
        dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // Back cannot close it; only dismiss can.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        dialog = null;
    }
}
