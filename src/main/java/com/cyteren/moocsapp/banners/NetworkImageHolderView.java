/*
 * Shows one remote image as a banner page. createView makes a FIT_XY ImageView and keeps it, and
 * UpdateUI loads the page's URL string into it through GlideUtils, so createView must run first.
 */
package com.cyteren.moocsapp.banners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.utils.GlideUtils;

/**
 * 网络图片轮播页
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        GlideUtils.showImageAll(Glide.with(context), data, imageView);
    }
}
