/*
 * Streams an FLV URL over HTTP on a dedicated handler thread and feeds the bytes to TXRtmpApi for
 * parsing. Public calls only post messages; connect, read, disconnect, reconnect, seek and resume
 * all run on FlvThread, so the connection, stream and buffer fields are changed there. A seek asks
 * TXRtmpApi for a byte offset and reconnects with a Range header from that offset. The read loop
 * re-posts itself after every read. Timeouts and errors schedule delayed reconnects until the
 * retry budget runs out, then a final stop event is reported.
 */
package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class TXFlvPlayer
{
	private static final String TAG                 = "TXFlvPlayer";

	private final int FLV_HEAD_SIZE                 = 9;
	/**
	 * Upper bound on the value returned by parseStreamData; anything larger forces a reconnect.
	 */
	private final int MAX_FRAME_SIZE                = 1048576;
	
	private final int MSG_CONNECT                   = 100;
	private final int MSG_RECV_DATA                 = 101;
	private final int MSG_DISCONNECT                = 102;
	private final int MSG_RECONNECT                 = 103;
	private final int MSG_SEEK                      = 104;
	private final int MSG_RESUME                    = 105;

	private final int CONNECT_TIMEOUT               = 8000;
	/**
	 * Bytes requested per read; each MSG_RECV_DATA message handles one read into mPacketBytes.
	 */
	private final int READ_STREAM_SIZE              = 1388;

	private final int MAX_CONNECT_RETRY_COUNT          = 10;
	private final int DEFAULT_CONNECT_RETRY_COUNT      = 3;
	private final int MIN_CONNECT_RETRY_COUNT          = 1;
	private final int MAX_CONNECT_RETRY_INTERVAL_S     = 30;
	private final int MIN_CONNECT_RETRY_INTERVAL_S     = 3;

	private HandlerThread mFlvThread                = null;
	private Handler       mFlvHandler               = null;
	private InputStream   mInputStream              = null;
	HttpURLConnection     mConnection               = null;
	private byte[]        mPacketBytes              = null;
	private String        mRtmpUrl                  = null;
	/**
	 * Set after the first successful read; a FileNotFoundException on connect is reported as a
	 * stop only while this is still false.
	 */
	private boolean       mRecvData                 = false;
	private int           mConnectRetryCount        = DEFAULT_CONNECT_RETRY_COUNT;
	/**
	 * Reset to mConnectRetryCount on each start and after each read, so the budget limits
	 * consecutive failures rather than total ones.
	 */
	private int           mConnectRetryLeftCount    = DEFAULT_CONNECT_RETRY_COUNT;
	private int           mConnectRetryInterval     = DEFAULT_CONNECT_RETRY_COUNT;
	
	public void setConnectRetryCount(int connectRetryCount) {
		// Values outside 1..10 fall back to 3, e.g. 15 becomes 3.
		if (connectRetryCount > MAX_CONNECT_RETRY_COUNT || connectRetryCount < MIN_CONNECT_RETRY_COUNT) {
			Log.e(TAG, "rtmpsdk flv set ConnectRetryCount out of range! set cout is " + connectRetryCount);
			connectRetryCount = DEFAULT_CONNECT_RETRY_COUNT ;
		}
		mConnectRetryCount = connectRetryCount;
	}
	
	public void setConnectRetryInterval(int connectRetryInterval) {
		// Values outside 3..30 seconds fall back to 3, e.g. 40 gives a 3000 ms reconnect delay.
		if (connectRetryInterval > MAX_CONNECT_RETRY_INTERVAL_S || connectRetryInterval < MIN_CONNECT_RETRY_INTERVAL_S) {
			Log.e(TAG, "rtmpsdk flv set ConnectRetryInterval out of range! set interval is " + connectRetryInterval);
			connectRetryInterval = MIN_CONNECT_RETRY_INTERVAL_S ;
		}
		mConnectRetryInterval = connectRetryInterval;
	}

	/*
	 * 开始播放:地址有效返回0,否则返回-1
	 */
	public int startPlay(String strRtmpUrl) {
		int ret =0;
	    // The URL must contain ".flv"; nothing else about it is checked here.
	    if (TextUtils.isEmpty(strRtmpUrl) || !strRtmpUrl.contains(".flv")) {
           Log.d(TAG, "flv url is invalid :" + strRtmpUrl);
	       return -1;
	    }
		Log.d(TAG, "flv play start play");
		mConnectRetryLeftCount = mConnectRetryCount;
		mRtmpUrl = strRtmpUrl;
		// The thread and handler are created once and reused by later startPlay calls.
		if (mFlvThread == null) {
			Log.d(TAG, "FlvThread start");
			mFlvThread = new HandlerThread("FlvThread");
			mFlvThread.start();
		}
		if (mFlvHandler == null) {
			Log.d(TAG, "FlvHandler start");
			mFlvHandler = new Handler(mFlvThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_CONNECT) {
						try {
							// Drops any earlier connection before opening a new one at the
							// requested offset.
							if (mConnection != null) {
								mConnection.disconnect();
								mConnection = null;
							}
							URL url = new URL(mRtmpUrl);
							mConnection = (HttpURLConnection) url.openConnection();
							mConnection.setConnectTimeout(CONNECT_TIMEOUT);
							mConnection.setReadTimeout(CONNECT_TIMEOUT);
							mConnection.setRequestProperty("Accept-Encoding", "identity");
							// Open-ended range from the offset, e.g. offset 1024 sends
							// "bytes=1024-".
							mConnection.setRequestProperty("Range", "bytes=" + msg.arg1 + "-");
							mConnection.setInstanceFollowRedirects(true);
							mConnection.connect();
							mInputStream = mConnection.getInputStream();
							mPacketBytes = new byte[READ_STREAM_SIZE];
							mRecvData = false;
							// A fresh connection means the stream end has not been reached yet.
							TXRtmpApi.setLoadFinished(false);
							Log.d(TAG, "flv play start connect at offset[" + msg.arg1 + "] con:" + String.valueOf(mInputStream));
						} catch (SocketTimeoutException e) {
							asyncReconnect();
							return;
						} catch (FileNotFoundException e) {
							if (!mRecvData) {
								stopConnect("该流地址无视频");
							}
							return;
						} catch (Exception e) {
							e.printStackTrace();
							asyncReconnect();
							return;
						}
						// Starts the self-repeating read loop.
						if (mFlvHandler != null) {
							mFlvHandler.sendEmptyMessage(MSG_RECV_DATA);
						}
					} else if (msg.what == MSG_RECV_DATA) {
						if (mInputStream != null) {
							try {
								int nLen = mInputStream.read(mPacketBytes, 0, READ_STREAM_SIZE);
								if (nLen > 0) {
									if (mRecvData == false) {
										Log.w(TAG, "flv play recv data from " + String.valueOf(mInputStream));
										mRecvData = true;
									}
									// Hands the bytes just read to the native parser.
									int meta_len = TXRtmpApi.parseStreamData(mPacketBytes, nLen);
									if (meta_len > MAX_FRAME_SIZE) {
										Log.e(TAG, "flv play parse frame: " + meta_len + ",sart recoonect");
										asyncReconnect();
										return;
									}
								} else if (nLen < 0) {
									TXRtmpApi.setLoadFinished(true);
									mFlvHandler.sendEmptyMessage(MSG_DISCONNECT);
								}
								mConnectRetryLeftCount = mConnectRetryCount;
								if (mFlvHandler != null) {
									mFlvHandler.sendEmptyMessage(MSG_RECV_DATA);
								}
							} catch (SocketTimeoutException e) {
								asyncReconnect();
							} catch (Exception e) {
								if (mConnection != null) {
									mConnection.disconnect();
								}
								mInputStream = null;
								mConnection = null;
								e.printStackTrace();
							}
						}
					} else if (msg.what == MSG_DISCONNECT) {
						if (mConnection != null) {
	                        try {
								Log.d(TAG, "fly play disconnect");
		                        mConnection.disconnect();
		                        mConnection = null;
	                        	if ( mInputStream != null) {
									mInputStream.close();
									mInputStream = null;
								}
	                        } catch (Exception ex) {
	                        	Log.e(TAG, "disconnect http error");
	                        	ex.printStackTrace();
	                        }
		                }
					} else if (msg.what == MSG_RECONNECT) {
						reconnect();
					} else if (msg.what == MSG_SEEK) {
						// arg1 is a time handed to TXRtmpApi.seek, which returns the byte offset
						// to reconnect from.
						int timeMs = msg.arg1;
						int offset = TXRtmpApi.seek(timeMs);
						connectFrom(offset);
					} else if (msg.what == MSG_RESUME) {
						// Resume reconnects only if the connection was dropped, continuing from
						// the offset TXRtmpApi reports.
						if(mConnection == null) {
							Log.w(TAG, "flv play resume");
							int offset = TXRtmpApi.getFileOffset();
							connectFrom(offset);
						}
					}
				}
			};
		}
		// Playback always starts through the seek path with time 0.
		seek(0);
		return ret;
	}

	/*
	 * 停止播放
	 */
	public void stopPlay() {
		Log.d(TAG, "flv play stop play");
		if (mFlvHandler != null) {
			// Clears queued reads and pending reconnects before the disconnect runs.
			mFlvHandler.removeCallbacksAndMessages(null);
			mFlvHandler.sendEmptyMessage(MSG_DISCONNECT);
		}
		// Any reconnect that still runs will find no retries left and end with stopConnect.
		mConnectRetryLeftCount = 0;
	}

	/*
	 * 暂停播放
	 */
	public void pause() {
		if (mFlvHandler != null) {
			Log.w(TAG, "flv play pause");
			// Only closes the connection; the queued read then finds a null stream and the loop
			// stops.
			mFlvHandler.sendEmptyMessage(MSG_DISCONNECT);
		}
	}

	/*
	 * 恢复播放
	 */
	public void resume() {
		if (mFlvHandler != null) {
			Log.w(TAG, "flv play resume");
			mFlvHandler.sendEmptyMessage(MSG_RESUME);
		}
	}

	/*
	 * 跳转播放
	 */
	public void seek(int time) {
		if (mFlvHandler != null) {
			Log.d(TAG, "flv play seek");
			Message msg = new Message();
			msg.what = MSG_SEEK;
			msg.arg1 = time;
			mFlvHandler.sendMessage(msg);
		}
	}

	private void asyncReconnect() {
		if (mFlvHandler != null) {
			// Interval is in seconds, so it is multiplied by 1000 for the delay.
			mFlvHandler.sendEmptyMessageDelayed(MSG_RECONNECT, mConnectRetryInterval * 1000);
		}
	}
	
	private void reconnect() {
		if (mConnectRetryLeftCount > 0) {
			// Reconnects through the seek path with -1 as the time, so the offset again comes from
			// TXRtmpApi.seek.
			seek(-1);
			--mConnectRetryLeftCount;
			Log.w(TAG, "flv play reconnect " + mConnectRetryLeftCount);
			Bundle bundle = new Bundle();
			bundle.putString("EVT_DESCRIPTION", "网络断连, 已启动自动重连!");
			TXRtmpApi.onPushEvent(2103, bundle);
		} else {
			mInputStream = null;
			if (mConnection != null) {
				mConnection.disconnect();
			}
			stopConnect("网络断连, 且经多次抢救无效, 可以放弃治疗!");
		}
	}
	
	private void stopConnect(String desc) {
		Log.w(TAG, "flv play final stop");
		Bundle bundle = new Bundle();
		bundle.putString("EVT_DESCRIPTION", desc);
		// Final stop is reported to TXRtmpApi as event -2301 with the given description.
		TXRtmpApi.onPushEvent(-2301, bundle);
	}
			
	private void connectFrom(int offset) {
		// Runs on FlvThread; the stream and connection are cleared before MSG_CONNECT is queued,
		// so the read loop cannot use the old stream.
		mInputStream = null;
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
		TXRtmpApi.setLoadFinished(false);
		Message msgConnect = new Message();
		msgConnect.what = MSG_CONNECT;
		msgConnect.arg1 = offset;
		mFlvHandler.sendMessage(msgConnect);
	}
}
