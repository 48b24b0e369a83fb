/*
 * Lets the user pick one report reason from a string-array resource and send it as a report about
 * an object of a given type. beforeOnCreate reads the reported person's name, the object type, the
 * object id and the owner id from the launching Intent, and loads the reason list. initPage reads
 * the stored member id and token, builds the heading, and wires the list so that a tap records the
 * chosen index. The top-bar send button uses that index to pick the reason text and posts
 * everything in one request, closing the screen only when the server answers with code 1.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.consult.adapter.ReportTypeAdapter;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ReportActivity extends BaseActivity {

    private Context context;
    private TextView tv_report;
    private ListView listView;
    /**
     * Index into strs of the chosen reason. It stays 0 until the user taps a row, so sending
     * without a tap reports the first reason.
     */
    private int position;
    private String toKen;
    private String memberId;
    private String content;
    private String report_name;
    /**
     * Endpoint that receives the report form posted by onClickTopRightText.
     */
    private String URL_REPORT = "http://203.0.113.10/WisdomMOOC/rest/member/inform.do";
    /**
     * Reason texts from R.array.reporttype. The adapter uses them for display and the send handler
     * uses them for the content it posts, so a row index is also an array index.
     */
    private String[] strs;
    private String type;
    private String id;
    /**
     * Member id of the owner of the reported object, read from the Intent extra "memberId". It
     * differs from memberId, which is the signed-in user read from SharedPreferences.
     */
    private String bememberId;

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView tv = (TextView) getTopRightText();
        tv.setText("发送");
        tv.setTextColor(getResources().getColor(R.color.appthemecolor));
    }

    @Override
    protected void onClickTopRightText(View view) {
        // Maps the selected row back to its text. position only comes from a list tap or the
        // default 0, so it stays within strs.
        content = strs[position];
        // Posts the report with the signed-in user's credentials. type and objectId identify what
        // is reported, and beMemberId identifies whose it is.
        OkHttpUtils.post()
                .url(URL_REPORT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", type)//1（帖子）、2（活动）、3（评选视频）、4（提问）、5（采访视频）、6（资源库）
                .addParams("objectId", id)
                .addParams("content", content)
                .addParams("beMemberId", bememberId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "举报失败，请检查网络！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                        // Code 1 means the report was accepted. A null bean falls to the else
                        // branch and shows a generic failure toast. Any other code shows the
                        // server's message.
                        if (baseBean != null && baseBean.code == 1) {
                            Toast.makeText(context, "举报成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, baseBean != null ? baseBean.message : "举报失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_report;
    }

    @Override
    protected String setOnTopTitle() {
        return "举报";
    }

    @Override
    protected void beforeOnCreate() {
        report_name = getIntent().getStringExtra("REPORT_NAME");//获取被举报人的姓名
        type = getIntent().getStringExtra("type");//1（帖子）、2（活动）、3（评选视频）、4（提问）、5（采访视频）、6（资源库）
        id = getIntent().getStringExtra("id");//被举报对象的ID
        bememberId = getIntent().getStringExtra("memberId");
        // The adapter built in initPage and the send handler both index this array.
        strs = getResources().getStringArray(R.array.reporttype);
    }

    @Override
    protected void initPage() {
        // The application context is used for the preference reads and for the toasts shown in the
        // network callbacks.
        context = getApplicationContext();
        // With the empty-string defaults, a user with no stored credentials still sends the
        // request, just with empty values.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        tv_report = (TextView) findViewById(R.id.tv_reportname);
        // Per type code 1 to 6, the heading changes only in its trailing noun, and report_name is
        // shown in a second colour through Html font tags. Any other type, or a missing one,
        // leaves the layout's own text in place.
        if ("1".equals(type)) {
            String reportName = "<font color='#000000'>举报</font>" +
                    "<font color='#2dafb3'>" + report_name + "</font>" +
                    "<font color='#000000'>的帖子</font>";
            tv_report.setText(Html.fromHtml(reportName));
        } else if ("2".equals(type)) {
            String reportName = "<font color='#000000'>举报</font>" +
                    "<font color='#2dafb3'>" + report_name + "</font>" +
                    "<font color='#000000'>的活动</font>";
            tv_report.setText(Html.fromHtml(reportName));
        } else if ("3".equals(type)) {
            String reportName = "<font color='#000000'>举报</font>" +
                    "<font color='#2dafb3'>" + report_name + "</font>" +
                    "<font color='#000000'>的评选视频</font>";
            tv_report.setText(Html.fromHtml(reportName));
        } else if ("4".equals(type)) {
            String reportName = "<font color='#000000'>举报</font>" +
                    "<font color='#2dafb3'>" + report_name + "</font>" +
                    "<font color='#000000'>的提问</font>";
            tv_report.setText(Html.fromHtml(reportName));
        } else if ("5".equals(type)) {
            String reportName = "<font color='#000000'>举报</font>" +
                    "<font color='#2dafb3'>" + report_name + "</font>" +
                    "<font color='#000000'>的采访视频</font>";
            tv_report.setText(Html.fromHtml(reportName));
        } else if ("6".equals(type)) {
            String reportName = "<font color='#000000'>举报</font>" +
                    "<font color='#2dafb3'>" + report_name + "</font>" +
                    "<font color='#000000'>的资源库</font>";
            tv_report.setText(Html.fromHtml(reportName));
        }

        listView = (ListView) findViewById(R.id.listview);

        final ReportTypeAdapter adapter = new ReportTypeAdapter(this, strs);
        listView.setAdapter(adapter);
        // Records the tapped index for sending and asks the adapter to mark that row. The adapter
        // call is skipped when the row is already marked.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Qualified with the class name because the parameter of the same name shadows the
                // field.
                ReportActivity.this.position = position;
                if (position != adapter.getCurrentSelectedPosition()) {
                    adapter.selectCurrent(position);
                }
            }
        });
    }
}
