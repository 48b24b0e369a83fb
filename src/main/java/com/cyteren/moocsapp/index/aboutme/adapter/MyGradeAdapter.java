/*
 * Shows a list of special-topic grade rows and turns each row's right-hand text into either a
 * status label or an action. setData supplies the rows and a list-wide code. getView picks a row
 * state from that code, the row's score and the row's own code, then wires clicks to open the exam
 * or study screen or to run upDeLock. upDeLock first queries the member's points, using the
 * memberId and toKen read at construction. Only when the points cover the price does it show a
 * confirmation dialog that launches the retake exam.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyGradeBean;
import com.cyteren.moocsapp.bean.PointBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.activity.CourseZTActivity;
import com.cyteren.moocsapp.index.course.activity.ExamNewActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class MyGradeAdapter extends BaseAdapter {
    private Context ct;
    /**
     * Raw list whose elements getView casts to MyGradeBean.DataBean.SpecialListBean; an element of
     * any other type throws ClassCastException when its row is drawn.
     */
    private List list;
    /**
     * List-wide mode from setData; a value of 1 makes every row show its score as finished,
     * whatever the row's own score or code.
     */
    private int code;
    private String URL_POINT = "http://203.0.113.1/WisdomMOOC/rest/point/getPointInfo.do";
    private String URL_DELOCK = "http://203.0.113.1/WisdomMOOC/rest/course/courseDeblock.do";
    private String URL_REEXAM = "http://203.0.113.1/WisdomMOOC/rest/point/reExam.do";
    /**
     * count and num are written by the points callback in upDeLock, as the member's point amount
     * and the retake price, and are compared before the dialog is shown.
     */
    private int count;
    private int num;
    private String memberId;
    private String toKen;

    public MyGradeAdapter(Context ct){
        this.ct=ct;
        // Both credentials are read only once, here, so an adapter built before a login or a token
        // change keeps sending the old values on every later points request.
        memberId = SharedPreferencesUtils.getString(ct, "memberId", "");
        toKen = SharedPreferencesUtils.getString(ct, "toKen", "");

    }

    /**
     * Replaces the list reference and the mode together and then redraws, so the mode always
     * matches the rows on screen.
     */
    public void setData(List list, int code) {
        this.list = list;
        this.code=code;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData, gives zero rows instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.lv_mygradelist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture this row's bean; every bind sets
        // either a new listener or null, so a recycled view never acts on an earlier row's bean.
        final MyGradeBean.DataBean.SpecialListBean data = (MyGradeBean.DataBean.SpecialListBean) list.get(position);
        viewHolder.text1.setText(data.name);
        // Finished rows, from list mode 1 or a score of 80 or more, show the score, disable the
        // text and clear any listener a recycled view still carries; for example, mode 0 with
        // score 85 shows "85分" marked as complete.
        if (code == 1) {
            viewHolder.text2.setText(data.score + "分");
            viewHolder.text2.setTextColor(ct.getResources().getColor(R.color.textcolor1));
            viewHolder.text3.setVisibility(View.VISIBLE);
            viewHolder.text3.setText("考试完成");
            viewHolder.text2.setEnabled(false);
            viewHolder.text2.setOnClickListener(null);
        } else if (data.score >= 80) {
            viewHolder.text2.setText(data.score + "分");
            viewHolder.text2.setTextColor(ct.getResources().getColor(R.color.textcolor1));
            viewHolder.text3.setVisibility(View.VISIBLE);
            viewHolder.text3.setText("考试完成");
            viewHolder.text2.setEnabled(false);
            viewHolder.text2.setOnClickListener(null);
        } else {
            // Below 80 and outside mode 1, the row's own code picks the label and the action: 1
            // passed, 2 failed with a retake, 3 go to exam, 4 start studying. For example, score
            // 60 with code 2 shows the retake label and the failure note.
            viewHolder.text2.setTextColor(ct.getResources().getColor(R.color.appthemecolor));
            if (data.code == 1) {
                viewHolder.text3.setVisibility(View.VISIBLE);
                viewHolder.text2.setText("考试及格");
                viewHolder.text3.setText("考试完成");
                viewHolder.text2.setEnabled(false);
            } else if (data.code == 2) {
                viewHolder.text2.setEnabled(true);
                viewHolder.text3.setVisibility(View.VISIBLE);
                viewHolder.text2.setText("重新考试");
                viewHolder.text3.setText("抱歉，考试未通过");
            } else if (data.code == 3) {
                viewHolder.text2.setEnabled(true);
                viewHolder.text2.setText("去考试");
                // GONE rather than INVISIBLE, so rows without a note take no space for it.
                viewHolder.text3.setVisibility(View.GONE);
            }else if (data.code==4){
                viewHolder.text2.setEnabled(true);
                viewHolder.text2.setText("开始学习");
                viewHolder.text3.setVisibility(View.GONE);

            }
            // Clicks act only for codes 2, 3 and 4; for code 1 the text is disabled, so this
            // listener gets no clicks.
            viewHolder.text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("data.code--", "" + data.code);
                    if (data.code == 2) {
                        // A retake costs points, so it goes through the points check instead of
                        // straight to the exam screen.
                        upDeLock(data.id,data.name);
                    } else if (data.code == 3) {
                        Intent toExam = new Intent(ct, ExamNewActivity.class);
                        // The id is sent as a String extra, not an int, under "specialId",
                        // together with the row name as "TITLE".
                        toExam.putExtra("specialId", data.id + "");
                        toExam.putExtra("TITLE", data.name);
                        ct.startActivity(toExam);
                    } else if (data.code==4){
                        Intent toStudy=new Intent(ct,CourseZTActivity.class);
                        toStudy.putExtra("specialId", data.id + "");
                        toStudy.putExtra("TITLE", data.name);
                        ct.startActivity(toStudy);

                    }
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView text1, text2, text3;

        public ViewHolder(View view) {
            text1 = (TextView) view.findViewById(R.id.tv_mygrade_text1);
            text2 = (TextView) view.findViewById(R.id.tv_mygrade_text2);
            text3 = (TextView) view.findViewById(R.id.tv_mygrade_text3);
        }
    }
    /**
     * 查询积分，积分足够时弹框确认花费积分重新考试
     */
    private void upDeLock(final int courseId, final String name) {
        //重新考试 扣分
        final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        // Both buttons are set on the builder before the request, but the dialog is only created
        // in the response callback once the points check passes.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ct, ExamNewActivity.class);
                // isReExam marks this launch as a retake; the plain exam launch in getView sends
                // no such flag.
                intent.putExtra("isReExam",true);
                intent.putExtra("specialId", "" + courseId);
                intent.putExtra("TITLE", name);
                ct.startActivity(intent);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        // Asynchronous GET for the member's points with type reExam; the callbacks run later, so
        // upDeLock returns before any dialog or toast appears.
        OkHttpUtils
                .get()
                .url(URL_POINT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "reExam")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows up only as a toast of the exception message, and
                        // no dialog is shown.
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PointBean pointBean = null;
                        try {
                            pointBean = GsonUtils.jsonTobean(response, PointBean.class);
                            if (pointBean.code == 1) {
                                count = pointBean.data.amount;
                                num = pointBean.data.price;
                                // Example: an amount of 30 with a price of 50 stops here with the
                                // shortage toast, while 100 with 50 goes on to a dialog reading a
                                // total of 100 and a cost of 50.
                                if (count < num) {
                                    Toast.makeText(ct, "积分不足，无法解锁", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle("提示");
                                builder.setCancelable(false);
                                builder.setMessage("总积分:" + count + ",是否花费" + num + ",重新考试");
                                // 创建  并 显示
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else if (pointBean.code == 0 && "请登录".equals(pointBean.message)) {
                                Intent intent = new Intent(ct, LoginActivity.class);
                                ct.startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                            // If parsing itself throws, pointBean stays null and the failure is
                            // silent; otherwise the server's message is shown.
                            if (pointBean != null)
                                Toast.makeText(ct, pointBean.message, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    private void initExam(int courseId) {

    }
}
