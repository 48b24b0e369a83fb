/*
 * Backs the activity list with a fixed ten rows of the listitem_myhuodong layout. Each view is
 * inflated once and its text views are cached in a holder on the view's tag. No row data is bound,
 * so every row shows the layout's own contents.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

/**
 * 作用：我活动里的listView的适配器
 */
public class MyHuodongListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;

    public MyHuodongListAdapter(Context context){
        this.context=context;

        this.inflater=LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        // The count is fixed at ten and takes no input, so the list length never changes.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //如果没有衍生出过convertView，那么负责衍生成一份
        if(convertView==null) {
            //衍生成convertView 的代码
            convertView = inflater.inflate(R.layout.listitem_myhuodong, null);

            // 缓存holder
            ViewHolder holder=new ViewHolder(convertView);
            //将holder与convertView进行绑定
            convertView.setTag(holder);
        }else{//如果衍生过，那么就不负责衍生了
            //获取绑定的holder
            ViewHolder holder=(ViewHolder)convertView.getTag();
        }
        return convertView;
    }

    /**
     * Caches the six text views, found once per inflated view, so that recycled rows skip the
     * lookups.
     */
    private static final class ViewHolder{
        public TextView titleTV;
        public TextView typeTV;
        public TextView contentTV;
        public TextView timeTV;
        public TextView placeTV;
        public TextView statusTV;

        //这里的view就是衍生出的convertView
        public ViewHolder(View view){
            titleTV=(TextView)view.findViewById(R.id.titleTV);
            typeTV=(TextView)view.findViewById(R.id.typeTV);
            contentTV=(TextView)view.findViewById(R.id.tv_title);
            timeTV=(TextView)view.findViewById(R.id.timeTV);
            placeTV=(TextView)view.findViewById(R.id.placeTV);
            statusTV=(TextView)view.findViewById(R.id.statusTV);

        }
    }
}
