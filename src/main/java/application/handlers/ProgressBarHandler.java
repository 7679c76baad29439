/*
 * Wraps an optional blocking wait dialog that exists only when progress is true; show and hide do
 * nothing without it.
 */
package application.handlers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a progress indicator while a server request runs; progress false shows none.
 */
public class ProgressBarHandler {

    private ProgressDialog dialog;

    public ProgressBarHandler(Context context, boolean progress) {
        if (progress) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        // The isShowing check lets hide run even when show never did.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
