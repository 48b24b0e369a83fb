/*
 * Caches the child views of one course-list row so an adapter can fill them through getters
 * instead of repeating findViewById; the constructor does every lookup once from the row's root
 * view.
 */
package com.cyteren.moocsapp.index.course.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

public class LvRequiredZtCourseListHolder {


    private  ImageView ivLock;


    private  TextView tvRlBottom;



    private  TextView playTV;


    private  ImageView imageView9;

    private  TextView tvTitle;

    private RelativeLayout rlLeft;


    private TextView noteTV;


    public LvRequiredZtCourseListHolder(View view) {
        rlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);

        // The lock icon, bottom label and imageView9 are searched only inside rl_left, so those
        // ids must sit under that layout, and a missing rl_left throws a NullPointerException
        // here.
        ivLock = (ImageView) rlLeft.findViewById(R.id.iv_lock);


        tvRlBottom = (TextView) rlLeft.findViewById(R.id.tv_rl_bottom);


        imageView9 = (ImageView) rlLeft.findViewById(R.id.imageView9);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        playTV = (TextView) view.findViewById(R.id.playTV);
        noteTV = (TextView) view.findViewById(R.id.noteTV);


    }

    public ImageView getIvLock() {
        return ivLock;
    }

    public TextView getTvRlBottom() {
        return tvRlBottom;
    }

    public TextView getPlayTV() {
        return playTV;
    }

    public ImageView getImageView9() {
        return imageView9;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public RelativeLayout getRlLeft() {
        return rlLeft;
    }

    public TextView getNoteTV() {
        return noteTV;
    }
}
