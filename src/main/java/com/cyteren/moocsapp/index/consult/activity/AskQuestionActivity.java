/*
 * Lets a signed-in member write a question and post it to the consultation save endpoint, along
 * with a grade level, a visibility flag and a point reward. initPage reads memberId and toKen from
 * shared preferences and requests the current point total for display. It also wires listeners
 * that keep the phase, isAnonymity and reward fields in step with the user's choices. Tapping the
 * top-right text runs initData, which checks the input and posts the form. On success it posts a
 * MsgBean over EventBus, closes this screen and opens CommitFinishActivity, while a please-log-in
 * reply from either request sends the user to LoginActivity.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.SaveAskBean;
import com.cyteren.moocsapp.bean.ScoreBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.consult.adapter.RewardGridAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.MyGridView;
import com.cyteren.moocsapp.view.MyToggleButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线提问  描述您的问题　页面
 */
public class AskQuestionActivity extends BaseActivity {

    private TextView stageTV;
    private TextView totalTV;
    private TextView rewardTV;
    private MyGridView gridView;
    private TextView titlenumTV;
    private EditText titleET;
    private EditText contentET;
    private TextView contentnumTV;
    private MyToggleButton publicMTB;

    /**
     * Endpoints for initData (POST, save) and initScore (GET, point total); both requests also
     * carry memberId, toKen and the fixed key parameter.
     */
    private String URL_SAVE = "http://203.0.113.10/WisdomMOOC/rest/consultation/save.do";
    private String URL_SCORE = "http://203.0.113.10/WisdomMOOC/rest/point/getMyPoint.do";

    /**
     * Credentials read from shared preferences, empty string when absent; they are read in
     * initPage before initScore runs, so the first request already carries them.
     */
    private String memberId;
    private String toKen;

    private Context context;

    private String title;
    private String content;
    /**
     * Sent as isAnonymity: 1 while publicMTB is on, 0 while it is off; starts at 0 and changes
     * only through the toggle listener.
     */
    private int isAnonymity = 0;
    /**
     * Grade level sent as phase: 1 to 6 for the six primary grades, 7 to 9 for the three
     * junior-middle grades; stays 1 until a grade is picked.
     */
    private int phase = 1;
    /**
     * Held as a string because it is copied straight from the adapter's data array; stays "0"
     * until a grid item is tapped.
     */
    private String reward="0";
    private RewardGridAdapter adapter;
    /**
     * Reward choices shown in gridView; a tap at position i makes reward the entry there, so
     * position 6 gives "80".
     */
    public String[] datas = { "0", "10", "20", "30","40","50","80","100"};

    private void assignViews() {
        stageTV = (TextView) findViewById(R.id.stageTV);
        totalTV = (TextView) findViewById(R.id.totalTV);
        rewardTV = (TextView) findViewById(R.id.rewardTV);
        gridView = (MyGridView) findViewById(R.id.gridView);
        titlenumTV = (TextView) findViewById(R.id.titlenumTV);
        titleET = (EditText) findViewById(R.id.titleET);
        contentET = (EditText) findViewById(R.id.contentET);
        contentnumTV = (TextView) findViewById(R.id.contentnumTV);
        publicMTB = (MyToggleButton) findViewById(R.id.publicMTB);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_askquestion;
    }

    @Override
    protected String setOnTopTitle() {
        return "描述您的问题";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void initPage() {
        // Assigned first because the preference reads and the score callback both use context.
        context = this;
        assignViews();
        memberId = SharedPreferencesUtils.getString(context,"memberId","");
        toKen = SharedPreferencesUtils.getString(context,"toKen","");

        // 当前总积分
        initScore();

        // 公开、私密
        publicMTB.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(on){
                    isAnonymity = 1;
                }else{
                    isAnonymity = 0;
                }
            }
        });

        // 悬赏
        rewardTV.setText(""+reward);
        adapter = new RewardGridAdapter(this,datas);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Highlights the tapped item in the adapter, then copies its value into reward and
                // rewardTV, keeping the highlight, the label and the submitted award in agreement.
                adapter.onItemSelected(position);
                reward = adapter.data[position];   // 悬赏积分数值
                rewardTV.setText(reward);

            }
        });


        // 标题
        titleET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the untrimmed length, so typing "ab " shows "3/1000".
                titlenumTV.setText(s.toString().length()+"/1000");
            }
        });

        // 内容
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter as for the title, counting spaces and line breaks as characters.
                contentnumTV.setText(s.toString().length() + "/1000");
            }
        });


        // 选择年级
        stageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.selectChildStageType(AskQuestionActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
                    @Override
                    public void selectedType(String type) {
                        // A label matching none of the branches leaves phase at its previous
                        // value, while stageTV still shows the new label.
                        stageTV.setText(type);
                        if ("一年级".equals(type)) phase = 1;
                        else if ("二年级".equals(type)) phase = 2;
                        else if ("三年级".equals(type)) phase = 3;
                        else if ("四年级".equals(type)) phase = 4;
                        else if ("五年级".equals(type)) phase = 5;
                        else if ("六年级".equals(type)) phase = 6;
                        else if ("初一".equals(type)) phase = 7;
                        else if ("初二".equals(type)) phase = 8;
                        else if ("初三".equals(type)) phase = 9;
                    }
                });
            }
        });

        // Turns the top-right text, made visible by setTopRighTextBtnVisiable, into the submit
        // control whose handler is onClickTopRightText.
        TextView rightText = (TextView) getTopRightText();
        rightText.setText("提交");
        rightText.setTextColor(getResources().getColor(R.color.appthemecolor));
    }

    /**
     * 获取　当前总积分
     */
    private void initScore() {
        OkHttpUtils.get()
                .url(URL_SCORE)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the exception message is shown and totalTV is not
                        // updated.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ScoreBean scoreBean = GsonUtils.jsonTobean(response,ScoreBean.class);
                            // Code 1 means success, and data holds the total. Code 0 with the
                            // please-log-in message opens LoginActivity and then calls
                            // MyActivityManager.finishAll. Other codes, and any parse failure
                            // caught below, leave the screen unchanged.
                            if(scoreBean.code==1){
                                totalTV.setText("您目前总积分:"+scoreBean.data);
                            }else if(scoreBean.code==0 && "请登录".equals(scoreBean.message)){
                                // 提示用户登录
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }

    @Override
    protected void onClickTopRightText(View v) {
        initData();
    }

    private void initData() {
        // Both fields are trimmed, so input made only of spaces counts as empty and stops here
        // with a toast before any request is sent.
        title = titleET.getText().toString().trim();
        content = contentET.getText().toString().trim();
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
            Toast.makeText(this,"标题或者内容不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Numeric fields go as strings: with the toggle on, the second junior-middle grade chosen
        // and reward "30", the form carries isAnonymity=1, phase=8, award=30.
        OkHttpUtils.post()
                .url(URL_SAVE)
                .addParams("memberId", memberId)
                .addParams("toKen",toKen)
                .addParams("title",title)
                .addParams("content",content)
                .addParams("isAnonymity",""+isAnonymity)
                .addParams("phase",""+phase)
                .addParams("award",""+reward)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AskQuestionActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Declared outside the try so the catch can still show the server message
                        // when parsing succeeded but a later step threw; if parsing itself failed
                        // it stays null and nothing is shown.
                        SaveAskBean saveAskBean = null;
                        try {
                            saveAskBean = GsonUtils.jsonTobean(response,SaveAskBean.class);
                            // On success it shows a toast, posts a MsgBean to the default
                            // EventBus, finishes this screen and opens CommitFinishActivity
                            // through intentActivity.
                            if(saveAskBean.code==1){
                                Toast.makeText(AskQuestionActivity.this,"提交问题成功",Toast.LENGTH_SHORT).show();
                                // 发送消息更新
                                EventBus.getDefault().post(new MsgBean("提交问题成功"));
                                finish();
                                // 到问题保存完成页面
                                intentActivity(AskQuestionActivity.this, CommitFinishActivity.class, false);
                            }else if(saveAskBean.code==0 && "请登录".equals(saveAskBean.message)){
                                // 提示用户登录
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }catch (Exception e){
                            if(saveAskBean!=null){
                                Toast.makeText(AskQuestionActivity.this,saveAskBean.message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

}
