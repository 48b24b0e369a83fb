/*
 * Shows a one-button message dialog, optionally non-cancelable, and keeps it in a static field so
 * that other code can close it later through dissmissDialog.
 */
package com.cyteren.moocsapp.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

public class DialogUtil {
    /**
     * Only the most recent dialog is held. A second show call overwrites this field, leaving the
     * earlier dialog open with no handle to it.
     */
    public static AlertDialog dialog = null;

    public static void show_notitle_msg_oneclick(Context ct, boolean Cancelable, String tmsg, String tbtn,
                            View.OnClickListener myOnclick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        View view =LayoutInflater.from(ct).inflate(R.layout.dialog_base_notitle_msg_oneclick, null);
        builder.setCancelable(Cancelable);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        TextView tv_msg=(TextView)view.findViewById(R.id.tv_msg);
        tv_msg.setText(Html.fromHtml(tmsg));

        TextView tv_ok=(TextView)view.findViewById(R.id.tv_ok);
        tv_ok.setText(tbtn);
        // The caller's listener is the only click handler and does not dismiss anything itself, so
        // it must call dissmissDialog to close the dialog. tmsg is parsed as HTML.
        tv_ok.setOnClickListener(myOnclick);
    }
    public static void dissmissDialog(){
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
