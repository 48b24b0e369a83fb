/*
 * Shows the about-us page and lets the user dial the customer-service number by tapping its text,
 * first asking for the CALL_PHONE runtime permission on API 23 and later. The call starts from
 * either the click handler or the permission callback once permission is granted.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    public static final String ACTION_CALL = "android.intent.action.CALL";
    @Override
    protected int setLayout() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected String setOnTopTitle() {
        return "关于我们";
    }

    @Override
    protected void initPage() {
        TextView phoneTV = (TextView) findViewById(R.id.text3);
        phoneTV.setText(Html.fromHtml("客服电话:<font color='#0066ff'>000-00000000</font>"));
        phoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 the permission is granted at install time, so the call is placed
                // directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkPermission= checkSelfPermission(Manifest.permission.CALL_PHONE);
                    if(checkPermission == PackageManager.PERMISSION_GRANTED){
                        callPhone();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else {
                    callPhone();
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. The call goes ahead only when at least one result came
        // back and the first is granted, so a denial or a cancelled request with empty results
        // does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    void callPhone(){
        Intent intent = new Intent(ACTION_CALL, Uri.parse("tel:" + "00000000000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
