/*
 * Feeds a ListView with consultation entries in two row layouts: the first countTop positions show
 * only a title in a compact top row, and the rest show a full entry with avatar, nickname, award,
 * title, content, phase, answer count and date. setData swaps in the list and the count and
 * triggers a redraw. getItemViewType picks the layout for each position, and getView inflates or
 * reuses the matching row, caching its child views in a holder kept as the view's tag.
 */
package com.cyteren.moocsapp.index.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.ConsultListBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class ConsultListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Untyped list whose items getView casts to ConsultListBean.DataBean; it is null until setData
     * is called, and getCount reports that as zero rows.
     */
    private List list;

    final int TYPE_TOP =0;
    final int TYPE_LIST = 1;
    /**
     * Number of leading positions drawn as top rows; 0 makes every row a full entry.
     */
    private int countTop;

    public ConsultListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List list,int countTop) {
        this.list = list;
        this.countTop = countTop;
        // Notifying here makes the ListView ask again for count and view types, so a new countTop
        // takes effect at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list==null? 0 :list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever setData replaces the list.
        return  position ;
    }

    @Override
    public int getItemViewType(int position) {
        // With countTop 3, positions 0, 1 and 2 give TYPE_TOP and position 3 onward gives
        // TYPE_LIST; with countTop 0 the test is position <= -1, so no row is a top row.
        return  position <= countTop-1? TYPE_TOP:TYPE_LIST;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns; the ListView recycles
     * views per type, which is why each case in getView can cast the recycled view's tag to its
     * own holder class.
     */
    public int getViewTypeCount(){
        return  2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_list holder ;
        ViewHolder_top holder2;
        ConsultListBean.DataBean bean ;
        int type = getItemViewType(position);
        // The bean is read for both row types, but top rows use only its title.
        bean = (ConsultListBean.DataBean) this.list.get(position);
        switch (type){
            case TYPE_TOP:
                if(convertView ==null){
                    convertView =inflater.inflate(R.layout.fragment_topichot, parent,false);
                    holder2 = new ViewHolder_top();
                    holder2.hotTile = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(holder2);
                }else{
                    holder2 = (ViewHolder_top)convertView.getTag();
                }

                holder2.hotTile.setText(bean.title);

                break;
            case TYPE_LIST:
                if(convertView==null){
                    convertView=inflater.inflate(R.layout.listitem_consult, parent,false);
                    holder=new ViewHolder_list(convertView);
                    convertView.setTag(holder);
                }else{
                    holder=(ViewHolder_list) convertView.getTag();
                }
                // A row with isAnonymity 1 sets the nickname and clears the avatar. The avatar is
                // loaded only when the value is 0.
                if(bean.isAnonymity ==1){
                    Glide.clear(holder.headIV);
                    holder.headIV.setImageResource(R.drawable.head_image);
                    holder.nickTV.setText("匿名");
                }else if(bean.isAnonymity ==0 ){
                    GlideUtils.showCircleImage(Glide.with(context),context,bean.image,holder.headIV);
                    holder.nickTV.setText(bean.name);
                }
                // The grade views are made visible here when award is above 0 and hidden
                // otherwise.
                if(bean.award >0) {
                    holder.ivGrade.setVisibility(View.VISIBLE);
                    holder.grade.setVisibility(View.VISIBLE);
                } else {
                    holder.ivGrade.setVisibility(View.GONE);
                    holder.grade.setVisibility(View.GONE);
                }
                // Every text field is rewritten on each bind because a recycled row still carries
                // the previous entry's values; award and date are joined with an empty string to
                // turn them into text.
                holder.grade.setText(bean.award+"");
                holder.titleTV.setText(bean.title);
                holder.contentTV.setText(bean.content);
                holder.typeTV.setText(bean.phase);
                // With count 5 this shows "5人参与回答".
                holder.joinSum.setText(bean.count+"人参与回答");
                holder.timeTV.setText(bean.date+"");

                break;
        }
        return convertView;
    }

    /**
     * Looks up each child view once when a full-entry row is inflated, so later binds of the
     * recycled row skip findViewById.
     */
    private static final class ViewHolder_list{
        private TextView titleTV,contentTV;
        private ImageView headIV;
        private TextView nickTV,typeTV;
        private TextView joinSum,timeTV,grade;
        private ImageView ivGrade;
        public ViewHolder_list(View view) {
            grade  = (TextView) view.findViewById(R.id.tv_fenshu);
            ivGrade = (ImageView) view.findViewById(R.id.iv_fenshu);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            contentTV = (TextView) view.findViewById(R.id.tv_content);
            headIV = (ImageView) view.findViewById(R.id.headIV);
            nickTV = (TextView) view.findViewById(R.id.nickTV);
            typeTV = (TextView) view.findViewById(R.id.typeTV);
            joinSum = (TextView) view.findViewById(R.id.tv_joinsums);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
        }
    }

    /**
     * Holder for a top row, filled directly in getView because it has only the title view.
     */
    class ViewHolder_top {
        public TextView hotTile;
    }
}
