/*
 * Binds VideoLibraryBean.DataBean entries to cells inflated from griditem_video, filling in the
 * thumbnail, title, and view, review and praise counts. isGoodIV is shown only for items whose
 * isOriginal is 1. setData replaces the list and invalidates the grid, and getCount treats a null
 * list as empty. Cells are recycled with their ViewHolder stored in the view tag.
 */
package com.cyteren.moocsapp.index.goodparent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.VideoLibraryBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class VideoLibraryGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List list;

    public VideoLibraryGridAdapter(Context context){
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    public void setData(List data){
        this.list=data;
        // Invalidating tells the attached grid that the previous data is no longer valid at all,
        // not merely that it changed.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        // Requires setData to have been called, since a null list throws here.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (view==null){
            view=inflater.inflate(R.layout.griditem_video, null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        VideoLibraryBean.DataBean item= (VideoLibraryBean.DataBean) list.get(i);
        GlideUtils.showImageAll(Glide.with(context),item.thumbnail, viewHolder.imageView);
        viewHolder.titleTV.setText(item.name);
        // Both branches set the visibility explicitly because a recycled cell may still show the
        // badge of its previous item.
        if (item.isOriginal==1){
            viewHolder.isGoodIV.setVisibility(View.VISIBLE);
        }else {
            viewHolder.isGoodIV.setVisibility(View.GONE);
        }
        // The play count shown here comes from the bean's viewSum field.
        viewHolder.playnumTV.setText(item.viewSum+"");
        viewHolder.replynumTV.setText(item.reviewSum+"");
        viewHolder.zannumTV.setText(item.praiseSum+"");
        return view;
    }

    private static final class ViewHolder {
        private ImageView imageView;
        private TextView titleTV;
        private ImageView isGoodIV;
        private TextView playnumTV;
        private TextView zannumTV;
        private TextView replynumTV;
        public ViewHolder(View view){
            imageView= (ImageView) view.findViewById(R.id.imageView);
            isGoodIV= (ImageView) view.findViewById(R.id.isGoodIV);
            titleTV= (TextView) view.findViewById(R.id.titleTV);
            playnumTV= (TextView) view.findViewById(R.id.playnumTV);
            zannumTV= (TextView) view.findViewById(R.id.zannumTV);
            replynumTV= (TextView) view.findViewById(R.id.replynumTV);
        }
    }

}
