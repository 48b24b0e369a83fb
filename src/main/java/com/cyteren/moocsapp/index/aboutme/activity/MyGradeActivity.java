/*
 * Loads and shows the member's course grade. initPage reads memberId, token and phase from shared
 * preferences, attaches an empty MyGradeAdapter and calls initData, which sends one GET request.
 * On a good reply, data.code selects how the header ring is drawn. data.specialList is appended to
 * list and passed to the adapter together with that code. If reading the reply throws and the
 * parsed body reports an expired login, the user is sent to LoginActivity and every activity is
 * finished.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.MyGradeBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.MyGradeAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.CircleProgressView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyGradeActivity extends BaseActivity {
    private CircleProgressView circleProgressView;
    private ListView listview;
    private MyGradeAdapter myGradeAdapter;
    /**
     * Raw list that holds the course entries. Each successful reply is appended with addAll rather
     * than replacing what is already there.
     */
    private List list;
    private String memberId,phase,toKen;
    private String URL_GRADE ="http://203.0.113.10/WisdomMOOC/rest/special/getMySpecial.do";
    /**
     * Copied from the reply. code selects the header mode in initHeadData and is also given to the
     * adapter; number is either a score or a completion percentage, depending on code.
     */
    private int code,number;
    private void assignViews() {
        listview = (ListView) findViewById(R.id.listview);
        circleProgressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_my_grade;
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的成绩";
    }

    @Override
    protected void initPage() {
        assignViews();
        // The list must exist before the callback runs addAll on it.
        list = new ArrayList();
        // A missing preference comes back as an empty string, and that empty value is still sent
        // as a request parameter.
        memberId = SharedPreferencesUtils.getString(this,"memberId","");
        toKen = SharedPreferencesUtils.getString(this,"toKen","");
        phase = SharedPreferencesUtils.getString(this,"phase","");
        myGradeAdapter = new MyGradeAdapter(this);
        listview.setAdapter(myGradeAdapter);
        initData();
    }

    /**
     * Sends the fixed key together with the stored credentials and phase. All display work happens
     * later in the callback, not here.
     */
    private void initData() {
        OkHttpUtils.get().url(URL_GRADE)
                .addParams("key","mooc")
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("phase",phase)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyGradeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Declared outside the try block so the catch can still look at it. A body that
                // parses but has no data throws at data.code, and the catch then checks the
                // top-level code and message.
                MyGradeBean myGradeBean = null;
                try {
                    myGradeBean = GsonUtils.jsonTobean(response, MyGradeBean.class);
                    code = myGradeBean.data.code;
                    number = myGradeBean.data.number;
                    initHeadData(code,number);
                    list.addAll(myGradeBean.data.specialList);
                    myGradeAdapter.setData(list,code);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a parsed body with code 0 and exactly the login prompt message leads to
                    // the login screen. Any other failure only prints the stack trace.
                    if (myGradeBean != null && myGradeBean.code==0 && "请登录".equals(myGradeBean.message)){
                        //登录过期，跳转至登录界面
                        Intent intent =new Intent(MyGradeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        //退出所有的activity
                        MyActivityManager.finishAll();
                    }
                }

            }
        });

    }

    /**
     * Example with code 1 and number 85: the ring is filled to 100, the hint is "合格" and the text
     * reads "课程总分:85". The thresholds are inclusive, so 90 gives "优秀" and 80 gives "合格". With code
     * 2 and number 40, the ring is set to 40. Any other code leaves the header as it is.
     */
    private void initHeadData(int code,int number) {
        if (code==1){
            //如果是通过平均分来算时
            circleProgressView.setProgress(100);
            if(number>=90){
                circleProgressView.setmTxtHint2("优秀");
            }else if(number>=80){
                circleProgressView.setmTxtHint2("合格");
            }else{
                circleProgressView.setmTxtHint2("不合格");
            }
            circleProgressView.setmTxtHint1("课程总分:" + number);
        }else if (code ==2){
            //通过完成率来算
            circleProgressView.setProgress(number);
            circleProgressView.setmTxtHint1("课程完成率");
        }

    }
}
