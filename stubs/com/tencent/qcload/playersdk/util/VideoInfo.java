// Stand-in for the Tencent player SDK's VideoInfo (com.tencent.qcload.playersdk.util): one source of a video.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
    public enum VideoType {
        MP4
    }

    public String description;
    public VideoType type;
    public String url;
}
