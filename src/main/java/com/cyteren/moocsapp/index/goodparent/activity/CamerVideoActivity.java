/*
 * Records a video of up to 180 seconds on a full-screen camera preview, after a countdown of
 * one-second images. Clicks on the record, reset, finish and camera-switch controls drive the
 * flow, and the Handler carries every timed step on the UI thread. Once recording starts, a
 * background thread adds one to `time` each second and posts START to update the clock. After 180
 * seconds it posts ENDTIME. The surface callbacks own the Camera: surfaceChanged opens it and
 * starts the preview, and surfaceDestroyed releases the camera and recorder and clears isRun so
 * the counting thread stops. The finished file's path and name are passed on to
 * UpShareVideoActivity.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 这里可以选择前后置摄像头
 */
public class CamerVideoActivity extends Activity implements
		SurfaceHolder.Callback, MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener, View.OnClickListener {

	/**
	 * Created on the first start() and reused after stop/reset; released and set to null when the
	 * surface is destroyed or the reset dialog is confirmed.
	 */
	private MediaRecorder mRecorder;
	private CamcorderProfile mProfile;
	private SurfaceView mSurfaceview;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * True while idle, so a record-button press starts the countdown; start() sets it false once
	 * the recorder is running, so the next press asks for a stop.
	 */
	private boolean mStartedFlg = true;// 是否开始
	private Camera camera;
	private ImageButton mBtnStartStop;
	/**
	 * The counting thread loops only while this is true; a manual stop sets it false so the thread
	 * exits without posting ENDTIME.
	 */
	private boolean isFinish = true;
	private MediaObject mMediaObject;
	private LinearLayout llReset, llFinish;
	private ImageView ivReset, ivFinish, ivCountdown;
	private Animation djsAnimation;
	private String parId;
	private String path;
	private String fileName;
	private TextView timeView, tvReset, tvFinish, recordImport;
	private ProgressBar pbTime;
	/**
	 * Seconds recorded so far; written on the counting thread and read on the UI thread for the
	 * progress bar, the clock and the minimum-length check.
	 */
	private int time = 0;
	public int cameraState = 1;
	/**
	 * Milliseconds (180000) passed to setMaxDuration, while the counting thread stops by itself at
	 * 180 seconds.
	 */
	public int max_record_time = 1000 * 60 * 3;// 3分钟
	/**
	 * Compared with `time`, which counts seconds, so a stop press before 10 seconds only shows a
	 * toast.
	 */
	public int min_record_time = 10;// 10秒
	private final static int START = 1;
	private final static int ENDTIME = 2;
	private final static int HANDEND = 3;
	private final static int SHOWDJS = 4;
	private int[] imageTime = new int[] { R.drawable.count_down1,
			R.drawable.count_down2, R.drawable.count_down3,
			R.drawable.count_down4, R.drawable.count_down5 };
	/**
	 * Set to 4 on each start press and decremented before use, so the countdown shows
	 * imageTime[3], [2], [1], [0] and then starts recording.
	 */
	public int count = 4;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and the counting thread
	 * touches views only through these messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				// 3分钟 =180秒 视频最长时间
				int pbNum = (int) ((time / 180.0) * 100);
				pbTime.setProgress(pbNum);
				// 秒转分
				int m = time / 60;
				int s = time % 60;
				if (s < 10) {
					timeView.setText("0" + m + ":0" + s);
				} else {
					timeView.setText("0" + m + ":" + s);
				}
				break;
			case ENDTIME:
				// Posted by the counting thread once 180 seconds are reached. Stopping and
				// resetting the recorder finishes the file, then the reset and finish controls are
				// turned back on.
				mRecorder.stop();// 停止
				mRecorder.reset();// 重置
				mBtnStartStop.setEnabled(false);
				// 回到原始状态
				mBtnStartStop.setBackgroundResource(R.drawable.record_start);
				llReset.setEnabled(true);
				llFinish.setEnabled(true);
				recordImport.setEnabled(true);
				tvReset.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.white));
				tvFinish.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.white));
				ivReset.setBackgroundResource(R.drawable.video_reset_true);
				ivFinish.setBackgroundResource(R.drawable.video_finish_true);
				mStartedFlg = true;
				break;
			case HANDEND:
				// HANDEND arrives one second after the stop press, and the surface may have been
				// destroyed in that time, leaving no recorder.
				if (mRecorder == null) {
					break;
				}
				mRecorder.stop();// 停止
				mRecorder.reset();// 重置
				mStartedFlg = false;
				mBtnStartStop.setEnabled(false);
				// 回到原始状态
				mBtnStartStop.setBackgroundResource(R.drawable.record_start);
				llReset.setEnabled(true);
				llFinish.setEnabled(true);
				recordImport.setEnabled(true);
				tvReset.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.white));
				tvFinish.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.white));
				ivFinish.setBackgroundResource(R.drawable.video_finish_true);
				ivReset.setBackgroundResource(R.drawable.video_reset_true);
				break;
			case SHOWDJS:
				if (count > 0) {
					count--;
					ivCountdown.setImageResource(imageTime[count]);
					// Re-posting SHOWDJS one second later chains the countdown steps until count
					// reaches 0.
					handler.sendEmptyMessageDelayed(SHOWDJS, 1000);
					djsAnimation.reset();
					ivCountdown.startAnimation(djsAnimation);
				} else {
					Toast.makeText(getApplicationContext(), "开拍了",
							Toast.LENGTH_SHORT).show();
					mBtnStartStop.setBackgroundResource(R.drawable.record_stop);
					ivCountdown.setVisibility(View.GONE);
					// The counter is cleared and isFinish set before start() so the new counting
					// loop begins at zero.
					isFinish = true;
					time = 0;
					start();
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets MyActivityManager.finishAll close this screen along with the
		// others.
		MyActivityManager.add(this);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 背景透明化
		setContentView(R.layout.activity_cameravideo);

		// Passed on unchanged to UpShareVideoActivity and to the fresh instance started by the
		// reset dialog.
		parId = getIntent().getStringExtra("parId");
		timeView = (TextView) findViewById(R.id.tv_currenttime);
		mSurfaceview = (SurfaceView) findViewById(R.id.record_preview);
		mBtnStartStop = (ImageButton) findViewById(R.id.record_start);
		pbTime = (ProgressBar) findViewById(R.id.pb_time);
		llReset = (LinearLayout) findViewById(R.id.ll_resetrecord);
		llFinish = (LinearLayout) findViewById(R.id.ll_recordfinish);
		ivCountdown = (ImageView) findViewById(R.id.image_time);
		tvReset = (TextView) findViewById(R.id.tv_reset);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
		ivReset = (ImageView) findViewById(R.id.ib_reset);
		ivFinish = (ImageView) findViewById(R.id.ib_recordfinish);
		recordImport = (TextView) findViewById(R.id.record_import);

		mBtnStartStop.setOnClickListener(this);
		llReset.setOnClickListener(this);
		llFinish.setOnClickListener(this);
		recordImport.setOnClickListener(this);
		// Reset and finish stay disabled until a recording ends.
		llReset.setEnabled(false);
		llFinish.setEnabled(false);
		// 倒计时动画
		djsAnimation = AnimationUtils.loadAnimation(this,
				R.anim.animation_djstime);
		SurfaceHolder holder = mSurfaceview.getHolder();
		// The camera is opened only when the surface reports its size in surfaceChanged.
		holder.addCallback(CamerVideoActivity.this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mProfile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_1080P);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.record_start:
			if (mStartedFlg) {
				// 开始拍摄
				// 显示倒计时
				count = 4;
				llReset.setEnabled(false);
				llFinish.setEnabled(false);
				recordImport.setEnabled(false);
				tvReset.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.videoText));
				tvFinish.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.videoText));
				ivReset.setBackgroundResource(R.drawable.video_reset_false);
				ivFinish.setBackgroundResource(R.drawable.video_finish_false);
				ivCountdown.setVisibility(View.VISIBLE);
				ivCountdown.startAnimation(djsAnimation);
				handler.sendEmptyMessage(SHOWDJS);
			} else {
				// Stop branch: `time` is in seconds, so 9 is rejected and 10 is accepted.
				if (time < min_record_time) {
					Toast.makeText(getApplicationContext(), "至少录制10S",
							Toast.LENGTH_SHORT).show();
				} else {
					// 结束拍摄
					isFinish = false;
					// isFinish = false ends the counting loop at its next check; the recorder
					// itself is stopped one second later by HANDEND.
					handler.sendEmptyMessageDelayed(HANDEND, 1000);
				}
			}
			break;
		case R.id.ll_resetrecord:
			// Reset asks first; the negative button carries the confirm action and the positive
			// button only shows a toast.
			new AlertDialog.Builder(this)
					.setTitle(R.string.hint)
					.setMessage(R.string.record_camera_exit_dialog_message)
					.setNegativeButton(R.string.dialog_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Tears down the same way as surfaceDestroyed, then starts a
									// new instance with the same parId, which drops the current
									// recording state.
									isRun = false;
									mSurfaceview = null;
									mSurfaceHolder = null;
									if (mRecorder != null) {
										mRecorder.release();
										mRecorder = null;
									}

									if (camera != null) {
										camera.release();
										camera = null;
									}
									finish();

									Intent toCamer = new Intent(
											getApplicationContext(),
											CamerVideoActivity.class);
									toCamer.putExtra("parId", parId);
									startActivity(toCamer);
								}

							})
					.setPositiveButton(R.string.dialog_no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(getApplicationContext(),
											R.string.dialog_no_message,
											Toast.LENGTH_SHORT).show();
								}
							}).setCancelable(false).show();

			break;
		case R.id.ll_recordfinish:
			Toast.makeText(getApplicationContext(), "完成", Toast.LENGTH_SHORT)
					.show();
			// This control is enabled only after ENDTIME or HANDEND, so path and fileName hold the
			// last recorded file.
			Intent toShareVideo = new Intent(this, UpShareVideoActivity.class);
			toShareVideo.putExtra("path", path);
			toShareVideo.putExtra("fileName", fileName);
			toShareVideo.putExtra("parId", parId);
			startActivity(toShareVideo);
			finish();
			break;
		case R.id.record_import:
			// With no open camera there is nothing to switch from.
			if (camera == null) {
				break;
			}
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				// cameraPosition 1 means the back camera is open, so the loop looks for a front
				// camera, and the reverse. If no camera faces the wanted way, the current one
				// stays open.
				if (cameraPosition == 1) {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						// The open camera is stopped and released before Camera.open(i), because
						// only one client can hold a camera device.
						camera.stopPreview();
						camera.release();
						camera = null;
						camera = Camera.open(i);
						try {
							camera.setPreviewDisplay(mSurfaceHolder);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 90 degrees keeps the portrait preview in line with the recorder's
						// orientation hint.
						camera.setDisplayOrientation(90);
						camera.startPreview();
						cameraPosition = 0;
						break;
					}
				} else {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						camera.stopPreview();
						camera.release();
						camera = null;
						camera = Camera.open(i);
						try {
							camera.setPreviewDisplay(mSurfaceHolder);
						} catch (IOException e) {
							e.printStackTrace();
						}
						camera.setDisplayOrientation(90);
						camera.startPreview();
						cameraPosition = 1;
						break;
					}
				}
			}
		}
	}

	/**
	 * When idle, configures and starts the recorder and the counting thread; otherwise stops and
	 * resets the recorder and returns to idle. Any setup failure leads to recordFailed.
	 */
	public void start() {
		if (mStartedFlg) {
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
			}
			// 开始录制
			try {
				// unlock lets MediaRecorder take the camera this activity opened; recordFailed
				// locks it again.
				camera.unlock();
				mRecorder.setCamera(camera);

				// 设置音源
				mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

				// 设置视频图像的采集
				mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				// 音频格式和文件编码
				mRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// 视频编码
				mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);

				// A fixed 800x480 size at 30 frames per second.
				mRecorder.setVideoSize(800, 480);
				mRecorder.setVideoFrameRate(30);// 30f frame rate
				mRecorder.setMaxDuration(max_record_time);
				// A null result means no mounted external storage, which counts as a failure
				// below.
				path = getSDPath();
				if (path != null) {
					File dir = new File(path + "/TestCameraFile");
					// 判断文件目录是否存在
					if (!dir.exists()) {
						dir.mkdir();// 创建
					}
					// The file name is a 14-digit timestamp from getDate and is kept for
					// UpShareVideoActivity.
					fileName = getDate();
					path = dir + "/" + fileName + ".mp4";
					mRecorder.setOutputFile(path);
					// 视频播放的角度90
					mRecorder.setOrientationHint(90);// 这个跟视频预览的角度有关
					mRecorder.prepare();// 准备
					mRecorder.start();// 开始录制
					mStartedFlg = false;// 点击停止

					mRecorder.setOnErrorListener(this);
					mRecorder.setOnInfoListener(this);
					if (thread != null) {
						thread.start();
					} else {
						// Runs off the UI thread: it sleeps one second per step and posts START,
						// so the clock and progress bar update once a second.
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								// 手动停止 (isFinish) 或离开页面 (isRun) 时不再计时
								while (isRun && isFinish && time < 180) {
									try {
										time++;
										Thread.sleep(1000);
										handler.sendEmptyMessage(START);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// 满3分钟自动停止录制, 只一次
								if (isRun && isFinish) {
									handler.sendEmptyMessage(ENDTIME);
								}
							}
						});
						thread.start();
					}
				} else {
					recordFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
				recordFailed();
			}
		} else {
			// 取消Recorder
			try {
				// Stop may throw if the recorder never started; the flag still returns to idle.
				mRecorder.stop();
				mRecorder.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mStartedFlg = true;

		}
	}

	/**
	 * Resets the recorder and locks the camera again, then restores the start button and the
	 * camera-switch control.
	 */
	private void recordFailed() {
		try {
			mRecorder.reset();
			camera.lock();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBtnStartStop.setBackgroundResource(R.drawable.record_start);
		recordImport.setEnabled(true);
		Toast.makeText(getApplicationContext(), "录制失败", Toast.LENGTH_SHORT)
				.show();
	}

	// 当前时间作为文件名
	public static String getDate() {
		Calendar ca = Calendar.getInstance();
		// Formats to fourteen digits, year to second, in the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(ca.getTimeInMillis());
		return date;
	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise shows a
	 * toast and returns null.
	 */
	public String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		String sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		} else {
			Toast.makeText(CamerVideoActivity.this, "没有SD卡", Toast.LENGTH_LONG)
					.show();
		}
		return sdDir;
	}

	int cameraCount = 0;
	/**
	 * Read and flipped by the camera-switch handler in onClick.
	 */
	private int cameraPosition = 1;// 1是后置；0是前置

	/**
	 * The first call opens the default camera; later calls stop the preview before attaching the
	 * new holder. If attaching fails, the camera is released and left null, so later switch
	 * presses do nothing.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null) {
			camera = Camera.open();
		} else {
			camera.stopPreview();
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			camera.release();
			camera = null;
			return;
		}
		camera.setDisplayOrientation(90);
		camera.startPreview();
		// Kept so the camera-switch handler can attach a newly opened camera to the same surface.
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 清除内存防止泄漏
		isRun = false;
		mSurfaceview = null;
		mSurfaceHolder = null;
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Shared with the counting thread; the surface teardown and the reset dialog set it to false.
	 */
	public boolean isRun = true;
	private Thread thread;

	@Override
	public void onError(MediaRecorder recorder, int what, int extra) {

	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
	}

}
