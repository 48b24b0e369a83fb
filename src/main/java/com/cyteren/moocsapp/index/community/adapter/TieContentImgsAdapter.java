/*
 * Shows a topic's images in a list, one screen-width ImageView per URL, with heights scaled to
 * keep each bitmap's aspect ratio. getView loads the original-size bitmap with Glide into a
 * SimpleTarget. Once it arrives, the callback sizes the row and, after a one-second delay on the
 * Handler, sets the bitmap. Before both steps it checks the ImageView's tag against the row's
 * position string, so a recycled row is never sized or filled with another position's image.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.TopicContentBean;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.view.MyListView;

import java.util.List;

public class TieContentImgsAdapter extends BaseAdapter {
    public List<TopicContentBean.DataBean.UrlsBean> list;
    public Context ct;
    /**
     * Screen width in pixels, read when a row is first inflated and shared by all rows.
     */
    public int width;
    public int heightAll;
    /**
     * Shared across rows and overwritten by each finished load, so they only hold meaning inside
     * the callback that just set them.
     */
    public int imageWidth, imageHeight;
    public double num;
    private MyListView listview;
    private Handler mHandler;

    public TieContentImgsAdapter(Context ct, List<TopicContentBean.DataBean.UrlsBean> list, MyListView listview) {
        this.ct = ct;
        this.list = list;
        this.listview = listview;
        // The Handler is bound to the constructing thread's Looper, and the delayed bitmap sets
        // run on that thread.
        mHandler = new Handler();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.lv_imageview, null);
            holder = new ViewHolder();
            holder.tieImgs = (ImageView) convertView.findViewById(R.id.tv_tieimgs);
            width = AppUtils.getScreenWidth(ct);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageView imageView = holder.tieImgs;
        // The tag records which position this view currently shows, and both callbacks compare
        // against it before touching the view.
        imageView.setTag(position + "");

        // Clears the bitmap from the row's previous use so a recycled view does not show it while
        // loading.
        imageView.setImageDrawable(null);
        final ViewHolder finalHolder = holder;
        Glide.with(ct)
                .load(list.get(position).url)
                .asBitmap()
                .placeholder(R.drawable.content_image)
                .error(R.drawable.content_image)
                .into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                        imageHeight = bitmap.getHeight();
                        imageWidth = bitmap.getWidth();
                        // For example, a width of 1080 and a 540x300 bitmap give num 2.0 and a row
                        // height of 600.
                        num = width / (double) imageWidth;
                        // The view has been rebound to another position since this load started,
                        // so this result is dropped.
                        if (!imageView.getTag().equals(position + ""))
                            return;
                        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(width, (int) (num * imageHeight));
                        finalHolder.tieImgs.setLayoutParams(ip);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the view can be rebound during the
                                // one-second delay.
                                if (imageView.getTag().equals(position + ""))
                                    imageView.setImageBitmap(bitmap);
                            }
                        }, 1000);
                    }
                });
        return convertView;

    }

    class ViewHolder {
        private ImageView tieImgs;
    }
}
