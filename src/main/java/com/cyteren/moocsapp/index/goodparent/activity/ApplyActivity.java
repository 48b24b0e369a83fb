/*
 * Sign-up screen that shows a web page in a WebView, with JavaScript on and local file access off,
 * above two buttons: one shows a short notice and the other opens WriterApplyInfosActivity. Views
 * are bound in assignViews before the WebView is configured and told to load.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

public class ApplyActivity extends BaseActivity {
    private WebView wvApply;
    private TextView tvSf;
    private TextView tvApply;

    private void assignViews() {
        wvApply = (WebView) findViewById(R.id.wv_apply);
        tvSf = (TextView) findViewById(R.id.tv_sf);
        tvApply = (TextView) findViewById(R.id.tv_apply);
        tvSf.setOnClickListener(this);
        tvApply.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_apply;
    }

    @Override
    protected String setOnTopTitle() {
        return "好家长报名";
    }

    @Override
    protected void initPage() {
        assignViews();  //加载控件
        WebSettings webSettings = wvApply.getSettings();
        webSettings.setJavaScriptEnabled(true);//打开Javacript支持
        webSettings.setAllowFileAccess(false);//设置是否可以访问本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);//设置是否出现缩放工具（对屏幕不能承载整个WebView）
        wvApply.loadUrl("http://www.parents.example/good-parent/good-find.html?find=1");//加载报名页面
        wvApply.setWebViewClient(new webViewClient());
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_sf:
                Toast.makeText(this,"示范视频",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_apply:
                startActivity(new Intent(this,WriterApplyInfosActivity.class));
                break;
        }
    }

    /**
     * Loads each requested URL in the same WebView and returns true to mark it handled, so links
     * open here instead of in a separate browser.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
