/*
 * Shows one local drawable as a banner page: createView builds a single ImageView stretched to
 * fill with FIT_XY, and UpdateUI later sets the page's resource id on that same view.
 */
package com.cyteren.moocsapp.banners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 本地图片轮播页
 */
public class LocalImageHolderView implements Holder<Integer> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
