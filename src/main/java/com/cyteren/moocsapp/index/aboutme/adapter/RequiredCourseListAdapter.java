/*
 * Backs the required-course list with a fixed seventeen rows whose look cycles through five states
 * by position. getView inflates listitem_myrequiredcourse once per view and caches eight child
 * views in a holder on the tag. It then switches on the position modulo 5 to choose which of two
 * layouts shows and what the state text says.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.view.SquareTextView;

/**
 * 作用：listView的适配器
 */
public class RequiredCourseListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;

    public RequiredCourseListAdapter(Context context){
        this.context=context;

        this.inflater=LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Fixed at seventeen, so positions 0 to 15 run through the five states three times with
        // one more start; position 15 gets state 0 and position 16 gets state 1.
        return 17;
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
        //如果没有衍生出过convertView，那么负责衍生成一份
        ViewHolder holder=null;
        // Lookups run only on first inflation; recycled views reuse the holder from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            //衍生成convertView 的代码
            convertView=inflater.inflate(R.layout.listitem_myrequiredcourse,null);
            // 缓存holder
            holder.percentTV=(SquareTextView)convertView.findViewById(R.id.percentTV);
            holder.titleTV=(TextView)convertView.findViewById(R.id.titleTV);
            holder.rlayout1=(RelativeLayout)convertView.findViewById(R.id.rlayout1);
            holder.promptTV=(TextView)convertView.findViewById(R.id.promptTV);
            holder.stateTV=(TextView)convertView.findViewById(R.id.stateTV);
            holder.rlayout2=(RelativeLayout) convertView.findViewById(R.id.rlayout2);
            holder.resultTV=(TextView)convertView.findViewById(R.id.resultTV);
            holder.prompt2TV=(TextView)convertView.findViewById(R.id.prompt2TV);
            //将holder与convertView进行绑定
            convertView.setTag(holder);
        }else {
            //获取绑定的holder
            holder=(ViewHolder)convertView.getTag();
        }
        // Example: position 8 gives 8 % 5 = 3, the relearn state with the failure prompt shown,
        // while position 6 gives 1, the second layout.
        switch(position%5){
            // Each case sets the visibility of both layouts, because a recycled view keeps
            // whatever the previous row left.
            case 0:
                holder.rlayout1.setVisibility(View.VISIBLE);
                holder.rlayout2.setVisibility(View.GONE);
                holder. promptTV.setVisibility(View.GONE);
                holder.stateTV.setText("继续学习");
                break;
            // The only state that shows rlayout2; its texts are not set here, so it shows the
            // layout's own content.
            case 1:
                holder.rlayout1.setVisibility(View.GONE);
                holder.rlayout2.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rlayout1.setVisibility(View.VISIBLE);
                holder.rlayout2.setVisibility(View.GONE);
                holder. promptTV.setVisibility(View.GONE);
                holder.stateTV.setText("去考试");
                break;
            case 3:
                holder.rlayout1.setVisibility(View.VISIBLE);
                holder.rlayout2.setVisibility(View.GONE);
                holder. promptTV.setVisibility(View.VISIBLE);
                holder.stateTV.setText("重新学习");
                holder. promptTV.setText("抱歉,考试未通过");
                break;
            case 4:
                holder.rlayout1.setVisibility(View.VISIBLE);
                holder.rlayout2.setVisibility(View.GONE);
                holder. promptTV.setVisibility(View.GONE);
                holder.stateTV.setText("开始学习");
                break;
        }
        return convertView;
    }

    /**
     * A plain field holder, filled in getView rather than by a constructor.
     */
    private static final class ViewHolder{
        public SquareTextView percentTV;
        public TextView titleTV;
        public RelativeLayout rlayout1;
        public TextView promptTV;
        public TextView stateTV;
        public RelativeLayout rlayout2;
        public TextView resultTV;
        public TextView prompt2TV;
    }

}
