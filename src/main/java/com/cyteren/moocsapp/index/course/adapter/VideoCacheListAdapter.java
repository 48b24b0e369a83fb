/*
 * Shows a list of courses as checkboxes and tracks which rows are checked in the public
 * selectedIndexs list of row positions. getView redraws each row's check state and colour from
 * that list and from the course's isDeblock flag. Checking an unlocked course (isDeblock 1) adds
 * its position straight away. Checking a locked one leaves the box unchecked and starts upDeLock.
 * upDeLock first asks the server for the member's point balance and the unlock price, then shows a
 * confirm dialog. Only after the unlock request succeeds are the box checked and the position
 * added.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.PointBean;
import com.cyteren.moocsapp.bean.VideoZhuantiBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 视频缓存列表
 */
public class VideoCacheListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List list;
    /**
     * Point-balance endpoint, queried with type "deblock" before the unlock dialog is offered.
     */
    private String URL_POINT = "http://203.0.113.10/WisdomMOOC/rest/point/getPointInfo.do";
    /**
     * Unlock endpoint, posted only from the dialog's positive button.
     */
    private String URL_DELOCK = "http://203.0.113.10/WisdomMOOC/rest/course/courseDeblock.do";
    private Context context;

    /**
     * Both credentials are read once, in the constructor, and sent with every request, so a later
     * change in SharedPreferences is not seen by this instance.
     */
    private String memberId;
    private String toKen;
    /**
     * Balance (count) and unlock price (num) from the latest point response. They are overwritten
     * on every unlock attempt.
     */
    private int count;
    private int num;
    /**
     * Holds row positions, not course ids. A position can appear more than once, because nothing
     * checks for it before adding.
     */
    public List<Integer> selectedIndexs = new ArrayList<>();

    public VideoCacheListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
    }

    /**
     * Each element must be a VideoZhuantiBean.DataBean.CoursesBean, because getView casts to that
     * type.
     */
    public void setList(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Marks every position, locked courses included. It needs a non-null list, because list.size()
     * is called directly.
     */
    public void selectAllItem() {
        selectedIndexs.clear();
        for (int i = 0; i < list.size(); i++) {
            selectedIndexs.add(i);
        }
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // A null list shows as empty, so the adapter can be attached before setList is called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when no recycled row is offered. Otherwise it reuses the CheckBox found
        // earlier and kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.listitem_videocache, null);
            holder.contentCB = (CheckBox) convertView.findViewById(R.id.contentCB);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoZhuantiBean.DataBean.CoursesBean data = (VideoZhuantiBean.DataBean.CoursesBean) list.get(position);
        holder.contentCB.setText(data.courseName);
        // A recycled CheckBox may still show another row's state, so the state is always set again
        // from selectedIndexs.
        if (selectedIndexs.contains(position)) {
            holder.contentCB.setChecked(true);
        } else {
            holder.contentCB.setChecked(false);
        }

        // isDeblock 0 marks a locked course and gets the theme colour; any other value uses the
        // dark text colour.
        if (data.isDeblock == 0) {
            holder.contentCB.setTextColor(context.getResources().getColor(R.color.appthemecolor));
        } else {
            holder.contentCB.setTextColor(context.getResources().getColor(R.color.textColorDark1));
        }

        holder.contentCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // By the time onClick runs, the CheckBox has already toggled, so isChecked() is
                // the state the user just asked for.
                if (cb.isChecked()) {
                    if (data.isDeblock == 1) {
                        cb.setChecked(true);
                        selectedIndexs.add(position);
                    } else {
                        // The box is unchecked again at once and only checked in the unlock
                        // success callback, so a failed or cancelled unlock leaves the row
                        // unchecked.
                        cb.setChecked(false);
                        upDeLock(data.courseId + "", position, cb);
                    }
                } else {
                    // Walks backwards so that removing an entry does not shift the ones still to
                    // be visited. Every duplicate of the position is removed.
                    for (int i = selectedIndexs.size() - 1; i >= 0; i--) {
                        if (position == selectedIndexs.get(i)) {
                            // i is an int, so this is List.remove(int) and removes by index, not
                            // the Integer value.
                            selectedIndexs.remove(i);
                        }
                    }
                }
            }

        });
        Log.e("hashset", selectedIndexs.toString());
        return convertView;
    }

    /**
     * Builds the confirm dialog first but shows it only from the point-query callback, once the
     * balance is known to cover the price. Dismissal is controlled explicitly by the buttons.
     */
    private void upDeLock(final String courseId,final int position, final CheckBox cb) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the unlock request for this course with the stored member credentials and
                // the fixed key "mooc".
                OkHttpUtils.post()
                        .url(URL_DELOCK)
                        .addParams("memberId", memberId)
                        .addParams("toKen", toKen)
                        .addParams("key", "mooc")
                        .addParams("courseId", courseId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseBean baseBean = null;
                                try {
                                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                                    // Code 1 means the unlock succeeded: the dialog closes, and
                                    // the row is checked and recorded. Other codes leave the
                                    // dialog open.
                                    if (baseBean.code == 1) {
                                        dialog.dismiss();
                                        cb.setChecked(true);
                                        selectedIndexs.add(position);
                                    } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                        MyActivityManager.finishAll();
                                    }
                                } catch (Exception e) {
                                    if (baseBean != null) {
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

            }
        });

        // Cancel only closes the dialog. The box was already unchecked in onClick, so no state
        // needs undoing.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });


        // Fetches the balance and the unlock price. The dialog depends on both, so the unlock post
        // always follows this query.
        OkHttpUtils.get()
                .url(URL_POINT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "deblock")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PointBean pointBean = null;
                        try {
                            pointBean = GsonUtils.jsonTobean(response, PointBean.class);
                            if (pointBean.code == 1) {

                                count = pointBean.data.amount;
                                num = pointBean.data.price;
                                // Example: amount 30 and price 50 gives a toast and no dialog.
                                // Amount 50 and price 50 passes, since equality is enough.
                                if (count < num) {
                                    Toast.makeText(context, "积分不足，无法解锁", Toast.LENGTH_SHORT).show();
                                } else {
                                    builder.setIcon(R.mipmap.ic_launcher);
                                    builder.setTitle("提示");
                                    builder.setCancelable(false);//点击其他地方不消失
                                    String msg = "总积分:" + count + ",是否花费" + num + ",解锁视频";
                                    builder.setMessage(msg);
                                    // create() is called on each successful query, so every
                                    // attempt gets a new dialog built from the same builder and
                                    // buttons.
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }

                            } else if (pointBean.code == 0 && "请登录".equals(pointBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                            // Same handling as the unlock callback: nothing is shown when parsing
                            // failed, otherwise the server's message is toasted.
                            if (pointBean != null) {
                                Toast.makeText(context, pointBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    private static final class ViewHolder {
        public CheckBox contentCB;
    }
}
