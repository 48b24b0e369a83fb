/*
 * Drives RTMP publishing by pairing a camera recorder and an audio recorder with the native
 * TXRtmpApi. The config is pushed to TXRtmpApi on setConfig and again at startPublish, with a
 * default config created when none is set. Audio starts and stops 200 ms after the native call,
 * posted through the video recorder, so startPreview must run first for audio to follow. Native
 * push callbacks reach this class and are re-posted to the main looper before the user listener
 * sees them.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.av.core.VcSystemInfo;
import com.tencent.rtmp.audio.TXAudioRecorder;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.video.TXVideoRecorder;

public class TXLivePublisher implements ITXLivePushListener {
	private TXVideoRecorder    mVideoRecorder;
	private TXAudioRecorder    mAudioRecorder;
    private Context            mApplicationContext;
    private ITXLivePushListener mListener;
    private TXLivePushConfig   mConfig;
    private VcSystemInfo       mVcSystemInfo = new VcSystemInfo();
    /**
     * Created only when a non-null context is passed, and bound to the main looper.
     */
    private Handler            mNotifyHandler;


    public TXLivePublisher(Context context) {
		if (context != null) {
	        mApplicationContext = context.getApplicationContext();
	        mNotifyHandler = new Handler(mApplicationContext.getMainLooper());
        }
        mListener = null;
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
        if (mConfig == null) {
        	mConfig = new TXLivePushConfig();
        }
        TXRtmpApi.setPublishConfig(mConfig);
    }

    public TXLivePushConfig getConfig() {
    	return mConfig;
    }

    public void setPushListener(ITXLivePushListener listener) {
    	mListener = listener;
		if (mListener != null) {
	    	// This object, not the caller's listener, is registered so callbacks can be moved to
	    	// the main thread.
	    	TXRtmpApi.setPushListener(this);
		} else {
	    	TXRtmpApi.setPushListener(null);
		}
    }

    /*
	 * 启动推流
	 */
    public int startPublish(String rtmpUrl) {
    	int ret = 0;
		if (TextUtils.isEmpty(rtmpUrl)) {
			ret = -1;//URL无效
			return ret;
		}

		if (mConfig == null) {
			mConfig = new TXLivePushConfig();
		}
		rtmpUrl = rtmpUrl.trim();

		TXRtmpApi.setPublishConfig(mConfig);

		// Native temp files go under the external storage root.
		TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());
		TXRtmpApi.setDeviceInfo(mApplicationContext);
		TXRtmpApi.startPublishRtmp(rtmpUrl);

		if (mAudioRecorder == null) {
			// The audio recorder is created once, using the config's sample rate from that first
			// publish.
			mAudioRecorder = new TXAudioRecorder();
		    mAudioRecorder.setAudioParam(mConfig.mAudioSample, 1, 16);
		}

		if (mVideoRecorder != null) {
			// Audio start is posted via the video recorder; with no preview started, audio is
			// never started.
			mVideoRecorder.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAudioRecorder.start();
				}
			}, 200);
		}
		return 0;
	}

    /*
	 * 停止推流
	 */
    public int stopPublish() {
		TXRtmpApi.stopPublishRtmp();

        if (mVideoRecorder != null) {
        	// Audio stop is delayed the same 200 ms as start and is skipped when no preview
        	// exists.
        	mVideoRecorder.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				if (mAudioRecorder != null) {
    					mAudioRecorder.stop();
    				}
    			}
    		}, 200);
        }
        return 0;
	}

    //开启摄像头预览
	public void startPreview(TXCloudVideoView view) {
		if (mVideoRecorder == null) {
			// The recorder is created lazily and reused across previews.
			mVideoRecorder = new TXVideoRecorder(mApplicationContext);
		}

		if (mConfig == null) {
			mConfig = new TXLivePushConfig();
		}

		if (mConfig != null && view != null) {
			if (view instanceof TXCloudVideoView) {
				mVideoRecorder.startPreview(view, mConfig.mVideoResolution, mConfig.mVideoBitrate, mConfig.mTouchFocus, mConfig.mVideoFPS, mConfig.mFrontCamera);
			}
		}
	}

    //关闭摄像头预览
	public int stopPreview() {
		if (mVideoRecorder != null) {
			mVideoRecorder.stop();
		}
		return 0;
	}

	public void switchCamera() {
		if (mVideoRecorder != null) {
			mVideoRecorder.switchCamera();
		}
		if (mConfig != null) {
			// Toggles the stored flag so a later startPreview opens the camera now in use.
			mConfig.setFrontCamera(!mConfig.mFrontCamera);
		}
	}

	public boolean turnOnFlashLight(boolean open) {
		if (mVideoRecorder == null)
			return false;

		return mVideoRecorder.turnOnFlashLight(open);
	}

	public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
		if (mConfig != null) {
			mConfig.setBeautyFilter(beautyLevel, whiteningLevel);
		}
		// Sent to the native layer even when no config is stored.
		TXRtmpApi.setBeautyFilter(beautyLevel, whiteningLevel);
	}

	@Override
	public void onPushEvent(final int event, final Bundle param)
	{
		// 确保回调在UI线程
		mNotifyHandler.post(new Runnable() {
            @Override
            public void run() {
            	if (mListener != null) {
            		mListener.onPushEvent(event, param);
            	}
            }
		});
	}

	@Override
	public void onNetStatus(final Bundle status) {
		// 确保回调在UI线程
		mNotifyHandler.post(new Runnable() {
            @Override
            public void run() {
            	if (mListener != null) {
                    String strCpuUsage = mVcSystemInfo.getProcessCPURate();
                    // Adds the process CPU rate to the native status bundle before passing it on.
                    status.putString("CPU_USAGE", strCpuUsage);
            		mListener.onNetStatus(status);
            	}
            }
		});
	}
}
