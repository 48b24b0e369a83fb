// Stand-in for the Tencent player SDK's VideoRootFrame (com.tencent.qcload.playersdk.ui): plays the first source with a VideoView.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {
    private final VideoView videoView;

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void play(List<VideoInfo> videos) {
        videoView.setVideoURI(Uri.parse(videos.get(0).url));
        videoView.start();
    }

    public String getCurrentStatus() {
        return videoView.isPlaying() ? "playing" : "stopped";
    }
}
