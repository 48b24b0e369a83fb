/*
 * Binds a list of GoodAPIBean.DataBean entries to grid cells inflated from griditem_video2. Each
 * cell shows a thumbnail loaded through GlideUtils, the name, play, praise and review counts, and
 * at most one of two badges. setData swaps in the list and triggers a redraw, and getCount,
 * getItem and getView all read that same list. Cells are recycled with their ViewHolder kept in
 * the view tag, so getView resets both badges on every call.
 */
package com.cyteren.moocsapp.index.goodparent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.GoodAPIBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class VideoGridAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list that is assigned only through setData and is null until then, which getCount
     * reports as zero items.
     */
    private List list;

    public VideoGridAdapter2(Context context){
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    public void setData(List data){
        this.list=data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Needs setData to have run first, because only getCount guards against a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (view==null){
            // A new cell is inflated only when none is recycled, and its lookups are done once and
            // cached in the tag for later reuse.
            view=inflater.inflate(R.layout.griditem_video2, null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        GoodAPIBean.DataBean item= (GoodAPIBean.DataBean) list.get(i);
        GlideUtils.showImageAll(Glide.with(context),item.thumbnail, viewHolder.imageView);
        viewHolder.nickTV.setText(item.name);
        // The finalist flag takes precedence: a finalist shows only ruweiIV, a good parent only
        // isGoodIV, and any other item shows neither.
        if (item.finalist==1){
            viewHolder.isGoodIV.setImageResource(R.drawable.haojiazhang_pingxuan_ruwei);
            viewHolder.isGoodIV.setVisibility(View.GONE);
            viewHolder.ruweiIV.setVisibility(View.VISIBLE);
        }else if (item.isGoodParent==1){
            viewHolder.isGoodIV.setImageDrawable(viewHolder.goodDrawable);
            viewHolder.isGoodIV.setVisibility(View.VISIBLE);
            viewHolder.ruweiIV.setVisibility(View.GONE);
        }else {
            viewHolder.isGoodIV.setVisibility(View.GONE);
            viewHolder.ruweiIV.setVisibility(View.GONE);
        }
        // Each count is turned into a String by concatenation before it reaches setText.
        viewHolder.playnumTV.setText(item.playSum+"");
        viewHolder.zannumTV.setText(item.praiseSum+"");
        viewHolder.replynumTV.setText(item.reviewSum+"");
        return view;
    }
    private static final class ViewHolder {
        private ImageView imageView,dingIV,redpointIV,ruweiIV;
        private TextView nickTV;
        private ImageView isGoodIV;
        private Drawable goodDrawable;
        private TextView playnumTV;
        private TextView zannumTV;
        private TextView replynumTV;
        public ViewHolder(View view){
            imageView= (ImageView) view.findViewById(R.id.imageView);
            nickTV= (TextView) view.findViewById(R.id.nickTV);
            playnumTV= (TextView) view.findViewById(R.id.playnumTV);
            zannumTV= (TextView) view.findViewById(R.id.zannumTV);
            replynumTV= (TextView) view.findViewById(R.id.replynumTV);
            ruweiIV= (ImageView) view.findViewById(R.id.ruweiIV);
            redpointIV= (ImageView) view.findViewById(R.id.redpointIV);
            dingIV= (ImageView) view.findViewById(R.id.dingIV);
            isGoodIV= (ImageView) view.findViewById(R.id.isGoodIV);
            // Keeps the layout's original badge image so that a recycled cell can get it back in
            // the good-parent branch after the finalist branch has replaced it.
            goodDrawable=isGoodIV.getDrawable();
        }
    }
}
