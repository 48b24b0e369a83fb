/*
 * A frame that stacks a VideoView, a thumbnail, a centred play label and a 0–100 seek bar; a click
 * on the frame plays or pauses. The static currentPlayer lets only one instance play at a time:
 * starting another instance releases the previous one back to its thumbnail and label. A click
 * does nothing until setUp has given a non-empty url. Playback position is polled every 500 ms
 * into the seek bar, and letting go of the bar seeks to the same percentage.
 */
package com.cyteren.moocsapp.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 视频播放器：缩略图 ivThumb，点击播放/暂停，进度条 sb 为播放百分比(0~100)
 */
public class MyVideoPlayerStandard extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * The instance now playing or paused, or null; it is shared by every player in the process.
     */
    private static MyVideoPlayerStandard currentPlayer;

    public ImageView ivThumb;
    public SeekBar sb;
    private VideoView videoView;
    private TextView startTV;
    private String url;

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            if (duration > 0) {
                // Long arithmetic avoids int overflow; at 45000 ms of 180000 ms the bar shows 25.
                sb.setProgress((int) (videoView.getCurrentPosition() * 100L / duration));
            }
            // Reposts itself every 500 ms until removeCallbacks stops it.
            postDelayed(this, 500);
        }
    };

    public MyVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        videoView = new VideoView(context);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the VideoView, so the thumbnail covers the video until playback starts.
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startTV = new TextView(context);
        startTV.setText("播放");
        startTV.setTextColor(0xFFFFFFFF);
        startTV.setBackgroundColor(0x99000000);
        startTV.setPadding(30, 15, 30, 15);
        addView(startTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        sb = new SeekBar(context);
        sb.setMax(100);
        sb.setOnSeekBarChangeListener(this);
        addView(sb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(this);
    }

    public void setUp(String url, String title) {
        // If this instance is the current player, its playback stops before the url is replaced.
        if (currentPlayer == this) {
            releaseAllVideos();
        }
        this.url = url;
        sb.setProgress(0);
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.reset();
            currentPlayer = null;
        }
    }

    /**
     * Leaves the seek bar where it was; setUp is what resets it to 0.
     */
    private void reset() {
        removeCallbacks(progressTask);
        videoView.stopPlayback();
        ivThumb.setVisibility(VISIBLE);
        startTV.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Three cases: a player that is not current starts from its url, a playing one pauses, and
        // a paused or finished one resumes.
        if (currentPlayer != this) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            releaseAllVideos();
            currentPlayer = this;
            ivThumb.setVisibility(GONE);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        } else if (videoView.isPlaying()) {
            videoView.pause();
            // Polling stops while paused and restarts through the post at the end of the next
            // start.
            removeCallbacks(progressTask);
            startTV.setVisibility(VISIBLE);
            return;
        } else {
            videoView.start();
        }
        startTV.setVisibility(GONE);
        post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(progressTask);
        sb.setProgress(100);
        startTV.setVisibility(VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releaseAllVideos();
        // Returning true marks the error as handled, so the completion listener is not called as
        // well.
        return true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = videoView.getDuration();
        // Only the current player with a known duration seeks: progress 40 of 200000 ms seeks to
        // 80000 ms.
        if (currentPlayer == this && duration > 0) {
            videoView.seekTo((int) (seekBar.getProgress() * (long) duration / 100));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
