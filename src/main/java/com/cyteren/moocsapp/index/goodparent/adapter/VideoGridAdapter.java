/*
 * Shows shared videos in a grid, each cell with thumbnail, name, a pinned marker and play, like
 * and review counts. setData swaps in a raw list and redraws; cells reuse a holder kept in the
 * view tag.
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
import com.cyteren.moocsapp.bean.ShareOrCoverVideoBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

//好家长分享视频（最新/最热）网格Adapter
public class VideoGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Untyped, so nothing at compile time checks the element type; getView casts each element.
     */
    private List list;

    public VideoGridAdapter(Context context){
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, and passing null empties the grid.
     */
    public void setData(List data){
        this.list=data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until setData supplies a non-null list.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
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
            // Inflated with no parent, so the grid attaches the cell itself.
            view=inflater.inflate(R.layout.griditem_video2, null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        // Every element must be a ShareOrCoverVideoBean.DataBean, or this cast throws when the
        // cell is bound.
        ShareOrCoverVideoBean.DataBean item= (ShareOrCoverVideoBean.DataBean) list.get(i);
        GlideUtils.showImageAll(Glide.with(context),item.thumbnail, viewHolder.imageView);
        viewHolder.nickTV.setText(item.name);
        //置顶
        viewHolder.dingIV.setVisibility(item.isUp==1?View.VISIBLE:View.GONE);
        // Counts are appended to an empty string so setText gets text rather than an int it would
        // treat as a resource id.
        viewHolder.playnumTV.setText(item.viewSum+"");
        viewHolder.zannumTV.setText(item.praiseSum+"");
        viewHolder.replynumTV.setText(item.reviewSum+"");
        return view;
    }

    /**
     * Static, caching the six child views so binds skip repeated lookups.
     */
    private static final class ViewHolder {
        private ImageView imageView,dingIV;
        private TextView nickTV;
        private TextView playnumTV;
        private TextView zannumTV;
        private TextView replynumTV;
        public ViewHolder(View view){
            imageView= (ImageView) view.findViewById(R.id.imageView);
            dingIV= (ImageView) view.findViewById(R.id.dingIV);
            nickTV= (TextView) view.findViewById(R.id.nickTV);
            playnumTV= (TextView) view.findViewById(R.id.playnumTV);
            zannumTV= (TextView) view.findViewById(R.id.zannumTV);
            replynumTV= (TextView) view.findViewById(R.id.replynumTV);
        }
    }
}
