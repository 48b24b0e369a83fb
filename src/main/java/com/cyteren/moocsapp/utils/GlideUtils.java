/*
 * Loads images from URLs into ImageViews through a Glide RequestManager supplied by the caller, so
 * each request follows that manager's lifecycle. Both methods show the same drawable while loading
 * and on failure, and skip the fade-in animation.
 */
package com.cyteren.moocsapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyteren.moocsapp.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GlideUtils {
    /**
     * 圆形
     *
     * @param context
     * @param imgUrl
     * @param imageView
     */
    public static void showCircleImage(RequestManager requestManager,Context context, String imgUrl, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the circle-cropped result on
        // disk. The context is used only to build the crop transformation.
        requestManager.load(imgUrl)
                .bitmapTransform(new CropCircleTransformation(context))
                .placeholder(R.drawable.head_image)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.head_image)
                .into(imageView);
    }

    /**
     * 同时保留转换后和原始的图像下载
     * @param imgUrl
     * @param imageView
     */
    public static void showImageAll(RequestManager requestManager, String imgUrl, ImageView imageView) {
        requestManager.load(imgUrl)
                .placeholder(R.drawable.content_image)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.content_image)
                .into(imageView);
    }
}
