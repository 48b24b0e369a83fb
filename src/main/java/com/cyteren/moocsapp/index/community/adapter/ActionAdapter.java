/*
 * Binds a list of activity records to rows that show title, type, content, start time, a location
 * or live marker, a registration count, a registration button whose label and enabled state come
 * from the record's apply status, and up to six circular avatars of registered members.
 * getItemViewType turns the size of the record's apply list into a type constant, and getView uses
 * that constant to decide how many avatar slots to fill. Tapping an enabled button posts a
 * registration request carrying the member id and token read from shared preferences at
 * construction. The result is a confirmation dialog, a failure toast, or the login screen.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.ActivityBean;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class ActionAdapter extends BaseAdapter {
    private List<ActivityBean.DataBean> data;
    private Context context;
    /**
     * Written by every getItemViewType call and read within that same call, so it only holds the
     * count for the most recently typed position.
     */
    private int photoCount;
    /**
     * Form-post endpoint used by updataBaoMing for every registration request.
     */
    private String URL_APPLY = "http://203.0.113.10/WisdomMOOC/rest/activity/apply.do";
    /**
     * memberId and toKen are read once in the constructor, with "" as the default when nothing is
     * stored, so a later login is only seen by a new adapter instance.
     */
    private String memberId;
    private String toKen;

    /**
     * Type constants equal the number of avatars to show, 0 to 5; getItemViewType returns 100 for
     * any larger count, and that value lands in the switch's default branch.
     */
    final int TYPE_ZERO = 0;
    final int TYPE_ONE = 1;
    final int TYPE_TWO = 2;
    final int TYPE_THREE = 3;
    final int TYPE_FOUR = 4;
    final int TYPE_FIVE = 5;

    /**
     * Assigned from getItemViewType in getView just before the avatar switch.
     */
    private int TYPE;

    public ActionAdapter(Context context, List<ActivityBean.DataBean> data) {
        this.context = context;
        this.data = data;

        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
    }

    /**
     * Replaces the backing list and asks the attached list view to rebind; the raw List is
     * assigned unchecked, so its elements must be ActivityBean.DataBean or binding throws
     * ClassCastException where getView reads the item.
     */
    public void setData(List datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // A null apply list counts as zero registrants, so such rows map to TYPE_ZERO and never
        // index into the list.
        List<ActivityBean.DataBean.ApplyListBean> typeList = data.get(position).applyList;
        if (typeList != null) {
            photoCount = typeList.size();
        } else {
            photoCount = 0;
        }


        // Maps counts 1 to 5 to the matching constant, 0 to TYPE_ZERO, and anything else to 100;
        // for example 3 registrants give TYPE_THREE and 8 give 100.
        return photoCount == 1
                ? TYPE_ONE
                :

                photoCount == 2
                        ? TYPE_TWO
                        :
                        photoCount == 3
                                ? TYPE_THREE
                                :
                                photoCount == 4
                                        ? TYPE_FOUR
                                        :
                                        photoCount == 5
                                                ? TYPE_FIVE
                                                :
                                                photoCount == 0
                                                        ? TYPE_ZERO
                                                        :
                                                        100;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so nothing is shown until setData supplies one.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder reuse: a new row is inflated and its child views looked up once and stored
        // as the tag, and recycled rows reuse that holder, so every view below is set again on
        // each bind.
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_topactivon, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActivityBean.DataBean dataBean = data.get(position);
        holder.tvActionTitle.setText(dataBean.title);
        holder.tvActionType.setText(dataBean.type);
        holder.tvActionContent.setText(dataBean.content);

        holder.tvActionTime.setText(dataBean.beginDate);

        // isLive 1 shows the live icon and puts a fixed online label in place of the area; 0 hides
        // the icon and shows the record's area.
        if (dataBean.isLive == 1) {
            holder.zhiboIV.setVisibility(View.VISIBLE);
            holder.tvAtionArea.setText("线上直播");
        } else if (dataBean.isLive == 0) {
            holder.zhiboIV.setVisibility(View.GONE);
            holder.tvAtionArea.setText(dataBean.area);
        }

        // The count text is the apply list size followed by a fixed suffix; a null list shows 0.
        holder.tvBaomingsum.setText((dataBean.applyList == null ? 0 : dataBean.applyList.size()) + "人已报名");
//        applyStatus //1可报名 2已报名 3已结束 4进行中，5名额已满

        if (dataBean.applyStatus == 2) {
            //已报名不可点击
            holder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            // Statuses 2, 3, 4 and 5 each pair the gray background with their own label and
            // setEnabled(false), so the click listener below does not fire for them; only status 1
            // uses the theme-colored shape and stays enabled.
            holder.btBaoming.setText("已报名");
            holder.btBaoming.setEnabled(false);

        } else if (dataBean.applyStatus == 3) {
            //已结束不可点击
            holder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            holder.btBaoming.setText("已结束");
            holder.btBaoming.setEnabled(false);

        } else if (dataBean.applyStatus == 1) {
            //我要报名可以点击
            holder.btBaoming.setBackgroundResource(R.drawable.shape_button_appthemecolor);
            holder.btBaoming.setText("我要报名");
            holder.btBaoming.setEnabled(true);

        } else if (dataBean.applyStatus == 4) {
            //进行中不可以点击

            holder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            holder.btBaoming.setText("进行中");
            holder.btBaoming.setEnabled(false);
        } else if (dataBean.applyStatus == 5) {
            //已满不可以点击
            holder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            holder.btBaoming.setText("名额已满");
            holder.btBaoming.setEnabled(false);
        }


        // getItemViewType is called again here for this position, which also refreshes photoCount
        // and TYPE for the row being bound.
        TYPE = getItemViewType(position);
        switch (TYPE) {
            // Hides all six avatar views, covering both an empty and a null apply list.
            case TYPE_ZERO:

                holder.ivCommphoto1.setVisibility(View.GONE);
                holder.ivCommphoto2.setVisibility(View.GONE);
                holder.ivCommphoto3.setVisibility(View.GONE);
                holder.ivCommphoto4.setVisibility(View.GONE);
                holder.ivCommphoto5.setVisibility(View.GONE);
                holder.ivCommphoto6.setVisibility(View.GONE);

                break;
            // Each numbered case shows and loads the first n entries of applyList in order and
            // hides the remaining slots, so a recycled row that showed more avatars is cleared;
            // for example TYPE_TWO loads entries 0 and 1 and hides slots 3 to 6.
            case TYPE_ONE:
                holder.ivCommphoto1.setVisibility(View.VISIBLE);
                // GlideUtils.showCircleImage receives a Glide request manager for the adapter's
                // context, the entry's image value and the target view.
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(0).image, holder.ivCommphoto1);
                holder.ivCommphoto2.setVisibility(View.GONE);
                holder.ivCommphoto3.setVisibility(View.GONE);
                holder.ivCommphoto4.setVisibility(View.GONE);
                holder.ivCommphoto5.setVisibility(View.GONE);
                holder.ivCommphoto6.setVisibility(View.GONE);
                break;

            case TYPE_TWO:
                holder.ivCommphoto1.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(0).image, holder.ivCommphoto1);

                holder.ivCommphoto2.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(1).image, holder.ivCommphoto2);

                holder.ivCommphoto3.setVisibility(View.GONE);
                holder.ivCommphoto4.setVisibility(View.GONE);
                holder.ivCommphoto5.setVisibility(View.GONE);
                holder.ivCommphoto6.setVisibility(View.GONE);
                break;

            case TYPE_THREE:
                holder.ivCommphoto1.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(0).image, holder.ivCommphoto1);

                holder.ivCommphoto2.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(1).image, holder.ivCommphoto2);
                holder.ivCommphoto3.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(2).image, holder.ivCommphoto3);
                holder.ivCommphoto4.setVisibility(View.GONE);
                holder.ivCommphoto5.setVisibility(View.GONE);
                holder.ivCommphoto6.setVisibility(View.GONE);
                break;
            case TYPE_FOUR:
                holder.ivCommphoto1.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(0).image, holder.ivCommphoto1);

                holder.ivCommphoto2.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(1).image, holder.ivCommphoto2);

                holder.ivCommphoto3.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(2).image, holder.ivCommphoto3);

                holder.ivCommphoto4.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(3).image, holder.ivCommphoto4);
                holder.ivCommphoto5.setVisibility(View.GONE);
                holder.ivCommphoto6.setVisibility(View.GONE);
                break;
            case TYPE_FIVE:
                holder.ivCommphoto1.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(0).image, holder.ivCommphoto1);

                holder.ivCommphoto2.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(1).image, holder.ivCommphoto2);

                holder.ivCommphoto3.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(2).image, holder.ivCommphoto3);

                holder.ivCommphoto4.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(3).image, holder.ivCommphoto4);

                holder.ivCommphoto5.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(4).image, holder.ivCommphoto5);
                holder.ivCommphoto6.setVisibility(View.GONE);
                break;

            // Reached only for counts above five (type 100): all six slots show entries 0 to 5 and
            // later entries are not drawn, so 8 registrants fill six avatars while the count text
            // still reads 8.
            default:
                holder.ivCommphoto1.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(0).image, holder.ivCommphoto1);

                holder.ivCommphoto2.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(1).image, holder.ivCommphoto2);

                holder.ivCommphoto3.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(2).image, holder.ivCommphoto3);

                holder.ivCommphoto4.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(3).image, holder.ivCommphoto4);

                holder.ivCommphoto5.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(4).image, holder.ivCommphoto5);

                holder.ivCommphoto6.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(context), context, dataBean.applyList.get(5).image, holder.ivCommphoto6);
                break;


        }

        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.btBaoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record is looked up again from the current list at click time instead of
                // using the bound dataBean, so after setData the click resolves against the new
                // list at this position.
                ActivityBean.DataBean dataBean = data.get(position);
                updataBaoMing(dataBean.id);
            }
        });

        return convertView;
    }

    /**
     * Registers the member for the activity with id actionId: the confirmation dialog is prepared
     * first so the response callback can show it, then the form post is sent.
     */
    private void updataBaoMing(int actionId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("提示");
        // Not cancelable, so the dialog closes only through the positive button, whose handler
        // dismisses it.
        builder.setCancelable(false);
        builder.setMessage("报名成功！请准时参加哦！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // Sends the fixed key, member id, token and activity id as form parameters, the id
        // converted with "" + (17 becomes "17"); execute returns at once and the result arrives
        // through onError or onResponse.
        OkHttpUtils.post().url(URL_APPLY)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("activityId", "" + actionId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request shows the exception's message as a short toast.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                BaseBean baseBean = null;

                // If parsing throws, or returns nothing, baseBean stays null and the catch shows
                // a failure toast. An exception after a successful parse shows the server's message
                // instead.
                try {
                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                    // Code 1 counts as success and shows the prepared dialog; any other code first
                    // shows a failure toast and then checks the message.
                    if (baseBean.code == 1) {
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {

                        Toast.makeText(context, "报名失败", Toast.LENGTH_SHORT).show();

                        // When the server's message equals the fixed login-prompt text,
                        // LoginActivity is started before MyActivityManager.finishAll runs;
                        // putting the constant first keeps a null message from throwing here.
                        if ("请登录".equals(baseBean.message)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            MyActivityManager.finishAll();
                        }
                    }

                } catch (Exception e) {
                    if (baseBean != null) {

                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "报名失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Holds the fourteen child views of one row, looked up once per inflated view.
     */
    class ViewHolder {
        private TextView tvActionTitle;
        private TextView tvActionType;
        private TextView tvActionContent;
        private ImageView zhiboIV;
        private TextView tvActionTime;
        private TextView tvAtionArea;
        private Button btBaoming;
        private CircleImageView ivCommphoto1;
        private CircleImageView ivCommphoto2;
        private CircleImageView ivCommphoto3;
        private CircleImageView ivCommphoto4;
        private CircleImageView ivCommphoto5;
        private CircleImageView ivCommphoto6;
        private TextView tvBaomingsum;

        public ViewHolder(View view) {
            tvActionTitle = (TextView) view.findViewById(R.id.tv_action_title);
            tvActionType = (TextView) view.findViewById(R.id.tv_action_type);
            tvActionContent = (TextView) view.findViewById(R.id.tv_action_content);
            zhiboIV = (ImageView) view.findViewById(R.id.zhiboIV);
            tvActionTime = (TextView) view.findViewById(R.id.tv_action_time);
            tvAtionArea = (TextView) view.findViewById(R.id.tv_ation_area);
            btBaoming = (Button) view.findViewById(R.id.bt_baoming);
            ivCommphoto1 = (CircleImageView) view.findViewById(R.id.iv_photo1);
            ivCommphoto2 = (CircleImageView) view.findViewById(R.id.iv_photo2);
            ivCommphoto3 = (CircleImageView) view.findViewById(R.id.iv_photo3);
            ivCommphoto4 = (CircleImageView) view.findViewById(R.id.iv_photo4);
            ivCommphoto5 = (CircleImageView) view.findViewById(R.id.iv_photo5);
            ivCommphoto6 = (CircleImageView) view.findViewById(R.id.iv_photo6);
            tvBaomingsum = (TextView) view.findViewById(R.id.tv_baomingsum);
        }
    }
}
