/*
 * Shows the user's activities in a ListView and lets a running one be opened in detail. setData
 * stores the list, and getView casts each entry to MyActivityBean.DataBean. getView fills in
 * title, type, content, date, area and sign-up count, then styles the sign-up button from the
 * entry's status. The button's click starts ActionDetailsActivity with the entry's id, so the
 * status branch decides whether that path can be reached. Child views are found once per inflated
 * row and kept in a ViewHolder stored as the tag.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyActivityBean;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
import com.cyteren.moocsapp.view.CircleImageView;

import java.util.List;

public class MyActivityAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Element types are checked only by the cast in getView. The list is null until setData runs,
     * and getCount reports zero meanwhile.
     */
    private List list;
    private Context context;

    public MyActivityAdapter(Context context) {
        this.context = context;
        this.inflater= LayoutInflater.from(context);


    }


    /**
     * Replaces the list and asks the list view to redraw every row.
     */
    public void setData(List l) {
        this.list = l;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list==null? 0 : list.size();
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
    public View getView( final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A row is inflated only when there is none to reuse. Its holder is stored as the tag
            // so recycled rows skip the findViewById calls.
            convertView = View.inflate(context, R.layout.lv_myactivity,null);
            viewHolder = new  ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the button listener can reach this entry's id when tapped.
        final MyActivityBean.DataBean dataBean = (MyActivityBean.DataBean) list.get(position);
        viewHolder.tvActionTitle.setText(dataBean.title);
        viewHolder.tvActionType.setText(dataBean.type);
        viewHolder.tvActionContent.setText(dataBean.content);
        viewHolder.tvActionTime.setText(dataBean.date);
        viewHolder.tvAtionArea.setText(dataBean.area);
        // The count is followed by a fixed suffix meaning people have signed up. For example,
        // applyCount 12 shows as "12人已报名".
        viewHolder.tvBaomingsum.setText(dataBean.applyCount +"人已报名");
        // 0 已结束 1 进行中 2 已报名
        if(dataBean.status == 0){
            viewHolder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            viewHolder.btBaoming.setText("已结束");
            viewHolder.btBaoming.setEnabled(false);
        }
        else if(dataBean.status == 1){
            viewHolder.btBaoming.setBackgroundResource(R.drawable.shape_button_appthemecolor);
            viewHolder.btBaoming.setText("未结束");
            viewHolder.btBaoming.setEnabled(true);
        }
        else {
            viewHolder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            viewHolder.btBaoming.setText("已报名");
            viewHolder.btBaoming.setEnabled(false);
        }
        // The listener is attached for every status, but a disabled button delivers no clicks, so
        // only status 1 rows reach it. Rebinding replaces the listener, which keeps position and
        // dataBean matched to the row's current item.
        viewHolder.btBaoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 这里 position 是 列表索引
                Toast.makeText(context, "baoming " + " position:"+ position , Toast.LENGTH_SHORT ).show();
                // 进入活动详情页面，跳转并传值
                Intent intent = new Intent(context, ActionDetailsActivity.class);
                // The id is sent as a String under "actionId", the key the detail screen is
                // started with.
                String topicId = ""+dataBean.id;
                intent.putExtra("actionId", topicId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so getView only assigns values on each bind.
     */
    class ViewHolder {


        private TextView tvActionTitle;
        private TextView tvActionType;
        private TextView tvActionContent;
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
            this.tvActionTitle = (TextView) view.findViewById(R.id.tv_action_title);
            this.tvActionType = (TextView) view.findViewById(R.id.tv_action_type);
            this.tvActionContent = (TextView)  view.findViewById(R.id.tv_action_content);
            this.tvActionTime = (TextView)  view.findViewById(R.id.tv_action_time);
            this.tvAtionArea = (TextView)  view.findViewById(R.id.tv_ation_area);
            this.btBaoming = (Button)  view.findViewById(R.id.bt_baoming);
            this.ivCommphoto1 = (CircleImageView) view.findViewById(R.id.iv_photo1);
            this.ivCommphoto2 = (CircleImageView) view.findViewById(R.id.iv_photo2);
            this.ivCommphoto3 = (CircleImageView) view.findViewById(R.id.iv_photo3);
            this.ivCommphoto4 = (CircleImageView) view.findViewById(R.id.iv_photo4);
            this.ivCommphoto5 = (CircleImageView) view.findViewById(R.id.iv_photo5);
            this.ivCommphoto6 = (CircleImageView) view.findViewById(R.id.iv_photo6);
            this.tvBaomingsum = (TextView) view.findViewById(R.id.tv_baomingsum);
        }
    }

}
