/*
 * Swaps a view out for a frame-animated loading indicator, placed at the same index in the same
 * parent, until the caller ends it. The constructor hides the target, inserts the loading view and
 * starts the animation. dismissAnim removes the loading view and shows the target again.
 * showErrorView puts a tappable error view in its place; a tap brings the loading view back and
 * runs the caller's retry listener.
 */
package com.cyteren.moocsapp.loadimage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyteren.moocsapp.R;

/**
 * 自定义加载动画
 */

public class LoadingAnim {
    private View replaceView;
    private ViewGroup parentView;
    private Context context;
    private int childIndex;
    private ImageView ivs_load;
    private View loadingView, errorView;
    private AnimationDrawable ad;
    /**
     * Cleared by dismissAnim; after that, both methods only stop the animation, because the views
     * have been released.
     */
    private boolean isFirst = true;
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    public LoadingAnim(View replaceView, Context viewContext) {
        this.context = viewContext;
        this.replaceView = replaceView;
        // The target must already sit in a ViewGroup parent when this is built.
        this.parentView = ((ViewGroup) this.replaceView.getParent());
        this.replaceView.setVisibility(View.GONE);
        // Inserting at the target's own index puts the loading view where the hidden target sits
        // in the parent's child order.
        childIndex = parentView.indexOfChild(this.replaceView);
        loadingView = View.inflate(context, R.layout.anim_loading, null);
        ivs_load = (ImageView) loadingView.findViewById(R.id.ivs_load);
        ivs_load.setBackgroundResource(R.drawable.loading_frame);
        loadingView.setLayoutParams(layoutParams);
        // The background is the loading_frame resource, cast to AnimationDrawable so it can be
        // started and stopped.
        ad = (AnimationDrawable) ivs_load.getBackground();
        ad.start();
        parentView.addView(loadingView, childIndex);
    }

    public void dismissAnim() {
        ad.stop();
        if (isFirst) {
            isFirst = false;
            parentView.removeView(loadingView);
            replaceView.setVisibility(View.VISIBLE);
            // References are dropped here, so later calls must not depend on these views.
            replaceView = null;
            parentView = null;
            loadingView = null;
            errorView = null;
            context = null;
        }
    }

    public void showErrorView(final View.OnClickListener listener) {
        ad.stop();
        if (isFirst) {
            parentView.removeView(loadingView);
            // The error view is inflated once and reused on later errors; only its click listener
            // is replaced.
            if (errorView == null) {
                errorView = LayoutInflater.from(context).inflate(R.layout.anim_loaderror, null);
                errorView.setLayoutParams(layoutParams);
            }
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap puts the loading view back at the same index before the retry runs, so
                    // the retry can end with dismissAnim or showErrorView again.
                    parentView.removeView(errorView);
                    ad.start();
                    parentView.addView(loadingView, childIndex);
                    listener.onClick(v);
                }
            });
            parentView.addView(errorView, childIndex);
        }
    }
}
