/*
 * Shows the good-parent section: six tappable rows plus an embedded intro video player. initView
 * inflates the layout, and assignViews binds the rows and prepares the player, with the fragment
 * itself as the single click listener. onClick maps the tapped row's id to an Activity; three rows
 * open the same video screen and differ only in a VIDEO_TYPE extra. Playback follows visibility:
 * onPause calls the player class's static release, and onResume sets the same source up again so
 * the player has it after returning.
 */
package com.cyteren.moocsapp.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.index.goodparent.activity.ApplyActivity;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentVideoActivity;
import com.cyteren.moocsapp.index.goodparent.activity.SonBillActivity;
import com.cyteren.moocsapp.index.goodparent.activity.VideoLibraryActivity;
import com.cyteren.moocsapp.videoplayer.MyVideoPlayerStandard;

public class GoodParFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llApply; // 好家长报名
    private LinearLayout llSelection; // 精彩片段
    private LinearLayout llShare; // 好家庭分享
    private LinearLayout llCover; // 好家长封面
    private LinearLayout llSollbill; // 家长学校招生简章
    private LinearLayout llResource; // 课程资源包

    /**
     * Assigned in assignViews and used again in onResume, so initView must have run before the
     * fragment resumes.
     */
    public MyVideoPlayerStandard myVideoPlayerStandard;

    /**
     * Must run on the freshly inflated layout before any tap or resume, because onClick relies on
     * the listeners set here and onResume relies on the player field.
     */
    private void assignViews(View view) {
        llApply = (LinearLayout) view.findViewById(R.id.ll_apply); // 好家长报名
        llSelection = (LinearLayout) view.findViewById(R.id.ll_selection); // 精彩片段
        llShare = (LinearLayout) view.findViewById(R.id.ll_share); // 好家庭分享
        llCover = (LinearLayout) view.findViewById(R.id.ll_cover); // 好家长封面
        llSollbill = (LinearLayout) view.findViewById(R.id.ll_sollbill); // 家长学校招生简章
        llResource = (LinearLayout) view.findViewById(R.id.ll_resource); // 课程资源包
        myVideoPlayerStandard = (MyVideoPlayerStandard) view.findViewById(R.id.MyVideoPlayerStandard);
        // Loads the intro source with an empty second argument; onResume repeats this exact call
        // after onPause has released playback.
        myVideoPlayerStandard.setUp("http://vod.example/goodparent_intro.f0.mp4", "");
        // Sets the thumbnail image on the player to the good-parent cover drawable.
        myVideoPlayerStandard.ivThumb.setImageResource(R.drawable.goodparent_fenmian);
        myVideoPlayerStandard.sb.setEnabled(true);
        // Every row shares this fragment as its listener, so a new row needs both a listener here
        // and a matching case in onClick.
        llApply.setOnClickListener(this);
        llSelection.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llCover.setOnClickListener(this);
        llSollbill.setOnClickListener(this);
        llResource.setOnClickListener(this);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null root, so no parent layout params are resolved here; the bound view
        // is returned as the fragment's content.
        View view = View.inflate(getActivity(), R.layout.fragment_goodpar, null);
        assignViews(view);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not matched below, which makes the final check skip startActivity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_apply: // 好家长报名
                intent = new Intent(getActivity(), ApplyActivity.class);
                break;
            case R.id.ll_selection: // 精彩片段
                // The selection, share and cover rows open the same Activity and differ only in
                // the VIDEO_TYPE value (2, 1, 0), so these numbers and the key name must match
                // what that screen expects.
                intent = new Intent(getActivity(), GoodParentVideoActivity.class);
                intent.putExtra("VIDEO_TYPE", 2); // 参数2  表示视频为精彩片段
                break;
            case R.id.ll_share: // 好家长分享
                intent = new Intent(getActivity(), GoodParentVideoActivity.class);
                intent.putExtra("VIDEO_TYPE", 1); // 参数1  表示视频为好家长分享
                break;
            case R.id.ll_cover: // 好家长封面
                intent = new Intent(getActivity(), GoodParentVideoActivity.class);
                intent.putExtra("VIDEO_TYPE", 0); // 参数0  表示视频为好家长封面
                break;
            case R.id.ll_sollbill: // 家长学校招生简章
                intent = new Intent(getActivity(), SonBillActivity.class);
                break;
            case R.id.ll_resource: // 课程资源包
                intent = new Intent(getActivity(), VideoLibraryActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on the class rather than on the field, stopping playback whenever the fragment
        // pauses.
        MyVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the setUp from assignViews so the player is given its source again after the
        // release in onPause.
        myVideoPlayerStandard.setUp("http://vod.example/goodparent_intro.f0.mp4", "");
    }
}
