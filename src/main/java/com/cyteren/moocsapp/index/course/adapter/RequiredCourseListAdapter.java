/*
 * Lists required special topics with a completion percent and an action button whose label and
 * behaviour follow each topic's exam status. getView stores the logged-in member id and token from
 * shared preferences in fields, and upDeLock later sends them when the user asks to retake a
 * failed exam. A retake first asks the server for the member's points and the retake price, and
 * shows the confirmation dialog only when the points cover the price. Confirming opens
 * ExamNewActivity in retake mode. Passed topics disable the button, untested ones open the exam,
 * and unstarted ones open CourseZTActivity.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MustStudyBean;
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

public class RequiredCourseListAdapter extends BaseAdapter {
    private Context ct;
    private List list;
    private String URL_REEXAM = "http://203.0.113.10/WisdomMOOC/rest/point/reExam.do";
    //积分
    private String URL_POINT = "http://203.0.113.10/WisdomMOOC/rest/point/getPointInfo.do";
    private String URL_DELOCK = "http://203.0.113.10/WisdomMOOC/rest/course/courseDeblock.do";

    /**
     * Points held by the member and the price of a retake, filled from the last point query.
     */
    private int count;
    private int num;
    private String memberId;
    private int type;
    private String toKen;

    public RequiredCourseListAdapter(Context context) {
        ct = context;
    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Read on every bind so the fields hold the current login values when a row's button is
        // pressed later.
        memberId = SharedPreferencesUtils.getString(ct, "memberId", "");
        toKen = SharedPreferencesUtils.getString(ct, "toKen", "");
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_required_course_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Declared final so the click listener below can use the row's bean.
        final MustStudyBean.DataBean data = (MustStudyBean.DataBean) list.get(i);

        viewHolder.tvComp.setText(data.percent + "%");
        viewHolder.tvTitle.setText(data.specialName);


        // Reset the button, base text and label colour first: views are recycled and only some
        // status branches change them. Without this, a row reused after a passed topic would keep
        // its disabled button and orange label.
        viewHolder.goTest.setEnabled(true);
        viewHolder.tvBase.setVisibility(View.VISIBLE);
        viewHolder.tvIsfinish.setTextColor(viewHolder.isfinishColors);
        //          重新考试
        if ("0".equals(data.examStatus)) {
            viewHolder.tvIsfinish.setText("重新考试");
            viewHolder.tvBase.setText("抱歉，考试未通过");
        } else if ("1".equals(data.examStatus)) {
            viewHolder.tvIsfinish.setText("考试及格");
            viewHolder.tvIsfinish.setTextColor(Color.parseColor("#ff8b59"));
            viewHolder.goTest.setEnabled(false);
            viewHolder.tvBase.setText("已获取积分");
        } else if ("2".equals(data.examStatus)) {
            viewHolder.tvIsfinish.setText("去考试");
            viewHolder.tvBase.setVisibility(View.GONE);
        } else if ("3".equals(data.examStatus)) {
            viewHolder.tvIsfinish.setText("开始学习");
            viewHolder.tvBase.setVisibility(View.GONE);
        }
        // Status 1 has no branch here, and its button is disabled anyway. Status 0 goes through
        // the point check rather than opening the exam directly.
        viewHolder.goTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(data.examStatus)) {
                    upDeLock(data.id, data.specialName);
                } else if ("2".equals(data.examStatus)) {
                    Intent toExam = new  Intent(ct, ExamNewActivity.class);
                    toExam.putExtra("specialId", data.id + "");
                    toExam.putExtra("TITLE", data.specialName);
                    ct.startActivity(toExam);
                } else if ("3".equals(data.examStatus)) {
                    Intent toStudy = new Intent(ct, CourseZTActivity.class);
                    toStudy.putExtra("specialId", data.id + "");
                    toStudy.putExtra("TITLE", data.specialName);
                    ct.startActivity(toStudy);
                }
            }
        });
        return view;
    }

    /**
     * The second parameter carries the topic name and is sent as TITLE.
     */
    private void upDeLock(final int id, final String courseId) {
        // The builder gets its buttons now but is only shown from the network callback, after the
        // point check.
        final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ct, ExamNewActivity.class);
                intent.putExtra("isReExam", true);
                intent.putExtra("specialId", id + "");
                intent.putExtra("TITLE", courseId);
                ct.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        //查询积分，足够时弹出确认框
        OkHttpUtils.get().url(URL_POINT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "reExam")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PointBean pointBean = null;
                        try {
                            pointBean = GsonUtils.jsonTobean(response, PointBean.class);
                            // Code 1 means the query succeeded. E.g. 30 points against a price of
                            // 50 gives the shortage toast, while 50 against 50 shows the dialog,
                            // since only a smaller total is refused.
                            if (pointBean.code == 1) {
                                count = pointBean.data.amount;
                                num = pointBean.data.price;
                                if (count < num) {
                                    Toast.makeText(ct, "积分不足，无法解锁", Toast.LENGTH_SHORT).show();
                                } else {
                                    builder.setIcon(R.mipmap.ic_launcher);
                                    builder.setTitle("提示");
                                    // Not cancelable, so the dialog closes only through its two
                                    // buttons.
                                    builder.setCancelable(false);
                                    builder.setMessage("总积分:" + count + ",是否花费" + num + ",解锁视频");
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            } else if (pointBean.code == 0 && "请登录".equals(pointBean.message)) {
                                Intent intent = new Intent(ct, LoginActivity.class);
                                ct.startActivity(intent);
                                MyActivityManager.finishAll();
                            }


                        } catch (Exception e) {
                            // A parse failure leaves pointBean null and shows the exception
                            // message. A failure after parsing, such as missing data, shows the
                            // server message instead.
                            if (pointBean != null) {
                                Toast.makeText(ct, pointBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    public class ViewHolder {
        public TextView tvComp;
        public TextView tvTitle;
        public TextView tvIsfinish;
        public TextView tvBase;
        public LinearLayout goTest;
        public ColorStateList isfinishColors;

        public ViewHolder(View v) {
            tvComp = (TextView) v.findViewById(R.id.tv_comp);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvIsfinish = (TextView) v.findViewById(R.id.tv_isfinish);
            // Saved right after lookup so getView can restore the layout's label colour after the
            // orange passed state.
            isfinishColors = tvIsfinish.getTextColors();
            tvBase = (TextView) v.findViewById(R.id.tv_base);
            goTest = (LinearLayout) v.findViewById(R.id.ll_gotest);
        }
    }

}
