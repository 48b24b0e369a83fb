// Stand-in for the Tencent live SDK's TXLivePushConfig (com.tencent.rtmp): push settings.
package com.tencent.rtmp;

public class TXLivePushConfig {
    public int mAudioSample = 44100;
    public int mVideoResolution;
    public int mVideoBitrate = 700;
    public int mVideoFPS = 20;
    public boolean mTouchFocus = true;
    public boolean mFrontCamera = true;

    public void setFrontCamera(boolean front) {
        mFrontCamera = front;
    }

    // 美颜由编码端做，这里没有编码端
    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
    }
}
