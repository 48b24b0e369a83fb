// Stand-in for the Tencent live SDK's TXVideoRecorder (com.tencent.rtmp.video): no camera; its queue is the main thread.
package com.tencent.rtmp.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVideoRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TXVideoRecorder(Context context) {
    }

    public void postDelayed(Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void startPreview(TXCloudVideoView view, int resolution, int bitrate, boolean touchFocus, int fps,
                             boolean frontCamera) {
    }

    public void stop() {
    }

    public void switchCamera() {
    }

    // 没有闪光灯
    public boolean turnOnFlashLight(boolean open) {
        return false;
    }
}
