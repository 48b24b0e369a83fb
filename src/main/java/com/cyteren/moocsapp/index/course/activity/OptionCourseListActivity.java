/*
 * Lists the specials of one phase for the logged-in member. beforeOnCreate gathers the title and
 * phase from the Intent, and the member id and token from shared preferences. initPage builds the
 * list and adapter, then initData fetches the list with those values, stores it in data and passes
 * it to the adapter. Tapping a row opens CourseZTActivity for that special, and pull-to-refresh
 * repeats the fetch after a delay. A "请登录" reply sends the user to the login screen and closes the
 * other activities.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.MustStudyBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.adapter.RequiredCourseListAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 列表
 */
public class OptionCourseListActivity extends BaseActivity {
    /**
     * Endpoint queried by initData with a GET; the member id, phase, token and key go as query
     * parameters.
     */
    private String URL_RC = "http://203.0.113.10/WisdomMOOC/rest/special/specialStatus.do";

    private ListView listview;
    private List<MustStudyBean.DataBean> data;
    private RequiredCourseListAdapter requiredCourseListAdapter;
    private String phase,memberId,toKen;
    private XRefreshView xrefreshview;
    /**
     * Application context taken in beforeOnCreate; the Toasts and the Intents built in this class
     * use it.
     */
    private Context context;
    private String title,childId;

    @Override
    protected void beforeOnCreate() {
        context=getApplicationContext() ;
        title = getIntent().getStringExtra("TITLE");
        phase = getIntent().getStringExtra("phase");
        // Missing preference keys yield empty strings, which initData still sends as parameters.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_required_course_list;
    }

    @Override
    protected String setOnTopTitle() {
        return title;
    }

    private void assignViews() {
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listview = (ListView) findViewById(R.id.listview);
        // Starts empty; initData later replaces this reference with the server list. The click
        // handler reads whichever list is current, so row positions match what the adapter was
        // last given.
        data = new ArrayList<>();
        requiredCourseListAdapter = new RequiredCourseListAdapter(this);
        listview.setAdapter(requiredCourseListAdapter);
    }

    @Override
    protected void initPage() {
        assignViews();
        initData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(context, CourseZTActivity.class);
                // The tapped special's name becomes the next screen's title, and its id is sent as
                // a string under "specialId".
                intent.putExtra("TITLE",data.get(position).specialName);
                intent.putExtra("specialId",data.get(position).id+"");
                startActivity(intent);
            }
        });

        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After 2 s a new request starts and the header is stopped at once, before the
                // reply arrives. The list updates later, when onResponse runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        xrefreshview.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Load more fetches nothing here; it only closes the footer after 1 s.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xrefreshview.stopLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

    }

    /**
     * Fires an asynchronous GET, and both callbacks run later, so the list stays empty until the
     * first reply. On failure the exception message is toasted; String.valueOf turns a null
     * message into the text "null".
     */
    public void initData()
    {

        OkHttpUtils
                .get()
                .url(URL_RC)
                .addParams("memberId", memberId)
                .addParams("phase",phase)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MustStudyBean mustStudyBean = null;
                        try {
                            // Parsing, the null-data check and the adapter update share one try
                            // block. A parse failure leaves mustStudyBean null and is dropped
                            // quietly. Null data together with the login message is thrown on
                            // purpose so that the catch can redirect.
                            mustStudyBean = GsonUtils.jsonTobean(response, MustStudyBean.class);
                            data = mustStudyBean.data;
                            if (data == null && "请登录".equals(mustStudyBean.message)) {
                                throw new IllegalStateException(mustStudyBean.message);
                            }
                            requiredCourseListAdapter.setData(data);
                        } catch (Exception e) {
                            // Only the login message leads to a redirect; any other failure ends
                            // here with no feedback to the user.
                            if(mustStudyBean!=null) {
                                if ("请登录".equals(mustStudyBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    // LoginActivity is started before finishAll runs, so the login
                                    // screen is already launched when the rest is closed.
                                    MyActivityManager.finishAll();
                                }
                            }
                        }
                    }
                });

    }
}
