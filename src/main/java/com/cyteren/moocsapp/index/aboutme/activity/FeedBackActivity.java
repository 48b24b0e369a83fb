/*
 * Collects user feedback: a grid of fixed categories picks the type, a text field holds the
 * message, and the top-right 提交 text submits it. The saved memberId and toKen are read once in
 * initPage. initData posts them with the trimmed content and chosen type, then acts on the code in
 * the JSON reply: it closes on success, sends the user to login when asked, and otherwise shows
 * the message.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.SaveAskBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.consult.adapter.RewardGridAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    /**
     * Category labels handed to the grid adapter; the selection handler reads the chosen label
     * back from adapter.data by position.
     */
    private String[] datas = {"课程视频", "知识产权","好家长","帖子","活动","其他"};
    private RewardGridAdapter adapter;
    private EditText contentET;
    private GridView gridView;

    private String toKen;
    private String memberId;
    private Context context;
    private String content;
    private String URL_FEEDBACK = "http://203.0.113.10/WisdomMOOC/rest/common/feedback.do";
    /**
     * Defaults to the first category, so submitting without touching the grid sends 课程视频.
     */
    private String type = "课程视频";

    private void assignViews() {
        contentET = (EditText)findViewById( R.id.contentET);
        gridView = (GridView)findViewById( R.id.gridView);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String setOnTopTitle() {
        return "意见反馈";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void onClickTopRightText(View view) {
        initData();
    }

    @Override
    protected void initPage() {
        context=this;
        assignViews();
        // Missing values default to empty strings. Since they are read only here, credentials
        // saved after this activity opened are not seen until it is created again.
        memberId= SharedPreferencesUtils.getString(context,"memberId","");
        toKen= SharedPreferencesUtils.getString(context,"toKen","");
        adapter = new RewardGridAdapter(FeedBackActivity.this, datas);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter is told the selected position, and type takes the label at that
                // position; for example, tapping position 2 sends 好家长.
                adapter.onItemSelected(position);
                type=adapter.data[position];
            }
        });

        TextView rightText = (TextView) getTopRightText();
        rightText.setText("提交");
        rightText.setTextColor(getResources().getColor(R.color.appthemecolor));
    }


    private void initData() {
        Log.e("type---",type);
        content=contentET.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a toast, so no request is
        // sent.
        if (!TextUtils.isEmpty(content)){
            OkHttpUtils.post().url(URL_FEEDBACK)
                    .addParams("key", "mooc")
                    .addParams("memberId", memberId)
                    .addParams("toKen", toKen)
                    .addParams("content", content)
                    .addParams("type",type )
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String json, int id) {
                            Log.e("json---",json);
                            SaveAskBean saveAskBean=null;
                            // A reply that cannot be parsed, or that yields a null bean and so
                            // fails on reading code, lands in the catch and shows the generic
                            // failure toast.
                            try {
                                saveAskBean= GsonUtils.jsonTobean(json,SaveAskBean.class);
                                if (saveAskBean.code==1){
                                    Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }else if(saveAskBean.code==0&&"请登录".equals(saveAskBean.message)){
                                    Intent intent = new Intent(context,LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }else{
                                    Toast.makeText(context, saveAskBean.message != null ? saveAskBean.message : "反馈失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "反馈失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else{
            Toast.makeText(context,"内容不能为空！",Toast.LENGTH_SHORT).show();
        }
    }
}
