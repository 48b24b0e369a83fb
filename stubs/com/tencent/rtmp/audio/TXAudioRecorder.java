// Stand-in for the Tencent live SDK's TXAudioRecorder (com.tencent.rtmp.audio): records nothing.
package com.tencent.rtmp.audio;

public class TXAudioRecorder {
    public void setAudioParam(int sampleRate, int channels, int bits) {
    }

    public void start() {
    }

    public void stop() {
    }
}
