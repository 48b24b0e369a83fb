/*
 * Keeps at most one progress dialog in a static field. show closes any earlier dialog before
 * opening the new one, and dismiss closes it and clears the field, so a second dismiss does
 * nothing.
 */
package com.cyteren.moocsapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

    private static ProgressDialog progressDialog;

    public static void show(Context context, String message) {
        dismiss();
        progressDialog = ProgressDialog.show(context, null, message);
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
