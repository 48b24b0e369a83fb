// Stand-in for the Tencent live SDK's native TXRtmpApi (com.tencent.rtmp): no encoder, decoder or RTMP link; push events go to the registered listener.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

public class TXRtmpApi {
    private static ITXLivePushListener pushListener;
    private static int fileOffset;

    public static void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public static void onPushEvent(int event, Bundle param) {
        if (pushListener != null) {
            pushListener.onPushEvent(event, param);
        }
    }

    public static void setPublishConfig(TXLivePushConfig config) {
    }

    public static void setTempPath(String path) {
    }

    public static void setDeviceInfo(Context context) {
    }

    public static void startPublishRtmp(String rtmpUrl) {
    }

    public static void stopPublishRtmp() {
    }

    public static void setBeautyFilter(int beautyLevel, int whiteningLevel) {
    }

    public static void setLoadFinished(boolean finished) {
    }

    // 不解码，只记下收到的字节数，返回 0 表示没有待处理的帧
    public static int parseStreamData(byte[] data, int len) {
        fileOffset += len;
        return 0;
    }

    /**
     * timeMs is ignored: the stub only rewinds its byte count to zero, where the SDK seeks the
     * stream to that time.
     */
    public static int seek(int timeMs) {
        fileOffset = 0;
        return 0;
    }

    public static int getFileOffset() {
        return fileOffset;
    }
}
