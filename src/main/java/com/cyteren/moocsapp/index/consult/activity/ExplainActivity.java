/*
 * Shows one of two explanatory texts, chosen by the EXPLAINTYPE extra, which also serves as the
 * screen title.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

public class ExplainActivity extends BaseActivity {

    public static final String EXPLAINTYPE="EXPLAINTYPE";
    private TextView textView;
    private String explainType;

    @Override
    protected int setLayout() {
        return R.layout.activity_explain;
    }

    @Override
    protected String setOnTopTitle() {
        // Stores the extra here so initPage can switch on it, which means this must run before
        // initPage.
        explainType = getIntent().getStringExtra(EXPLAINTYPE);
        return explainType;
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        textView = (TextView) findViewById(R.id.textView);
        // Only the two known titles set the text. Any other value leaves the text view as its
        // layout defined it.
        switch (explainType){
            case "缓存说明":
                textView.setText(R.string.cache_explain);
                break;
            case "咨询说明":
                textView.setText(R.string.consult_explain);
                break;
        }
    }
}
