/*
 * Screen that plays one fixed MP4 source in a VideoRootFrame player, supplying the hooks its
 * BaseActivity parent declares: the layout id, no title text, a visible top-right text button, and
 * initPage, which finds the player view and starts playback.
 */
package com.cyteren.moocsapp.videoplayer;

import android.view.View;

import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TencentVideoActivity extends BaseActivity {

    private VideoRootFrame player;

    @Override
    protected int setLayout() {
        return R.layout.tencent_qcload_videoframe;
    }

    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void onClickTopRightText(View view) {
        // Prints the player's status to standard output; player is assigned only in initPage, so
        // this relies on initPage having run first.
        System.out.println(player.getCurrentStatus());
    }

    @Override
    protected void initPage() {
        player = (VideoRootFrame) findViewById(R.id.player);
        // Builds a one-entry source list, labelled as standard definition and typed MP4, and hands
        // it to play.
        List<VideoInfo> videos = new ArrayList<>();
        VideoInfo video_bq = new VideoInfo();
        video_bq.description = "标清";
        video_bq.type = VideoInfo.VideoType.MP4;
        video_bq.url = "http://vod.example/sample_video.f20.mp4";
        videos.add(video_bq);
        player.play(videos);
    }
}
