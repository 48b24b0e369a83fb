/*
 * Lets a signed-in member fill in and publish an activity: its title, start and end date and time,
 * area, introduction, participant limit, type tag, and whether it is offline or live. initPage
 * reads memberId and toKen from shared preferences, requests an upload signature in the
 * background, and builds the upload manager and a spinner dialog that cannot be cancelled. Picker
 * screens for the cover file, area and type tag report back through onActivityResult, which fills
 * the fields that checkContent later requires. On confirm, getEditContent snapshots the form and
 * checkContent validates it. If a cover was chosen, doUploadFile uploads it and a polling thread
 * waits for its URL before initPostData posts everything; otherwise the post is sent with an empty
 * image URL.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.TXLoadImage.TXUtils;
import com.cyteren.moocsapp.index.community.activity.PostTagActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.DateTimeUtil;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

/*
 * 发布活动
 */
public class MyPostActivityAct extends BaseActivity implements View.OnClickListener {
	/**
	 * year, month (1 to 12) and day are read once in initPage from a GMT+8 clock and are used only
	 * to build the upload folder path.
	 */
	private int year;
	private int month;
	private int day;
	private Time time;
	private Context context;// 上下文对象
	private String address;// 选择的活动地址
	private String areaId;// 区域id
	private ImageView ivFengmian;//发布活动封面
	private TextView tvPost;//发布活动
	private View baseView;// 弹出框的锚点View
	/**
	 * "0" means offline and "1" means live. It stays null until the popup sets it or initView
	 * forces it from isAllowedLive, and checkContent refuses to post while it is null or empty.
	 */
	private String isLive;//判断是否是直播
	private TextView tvLive;//选择直播
	private String isAllowedLive;//是否允许直播，0不允许
	private String actionType;// 活动类型
	private EditText etTitle;	//输入活动标题
	private EditText etSum;	//输入参与人数上线
	private String actuvityTitle;// 活动标题
	private String peopleSum;// 参与人数上线
	private String activityAddress;//活动地点
	private String activityIntroduce;//活动介绍
	private String memberId;//id
	private String toKen;//token
	private LinearLayout llType;
	private TextView tvType;//选择活动类型
	private LinearLayout llArea;//点击选择活动地点
	private TextView tvAddress;//选择活动地区
	private TextView tvAdd;//线下活动地点或者线上直播地址
	private EditText etIntroduce;//活动介绍
	private TextView tvNumberChange;	//活动介绍个数
	private String URL_PUBLISH = "http://203.0.113.10/WisdomMOOC/rest/activity/publish.do";// 发布活动
	/**
	 * Set by onFileSelectActivityResult. doUploadFile uploads only when this is non-null and the
	 * file exists.
	 */
	private File uploadFile = null;// 要上传的图片文件
	private ProgressDialog m_pDialog = null;// 上传进度
	private String videoSaveName = null;// 上传文件的名称
	private FileUploadTask fileUploadTask = null;// 上传任务
	/**
	 * Upload listener callbacks post through this handler, so their field and UI updates run on
	 * the main thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());// 主线程Handler

	/**
	 * Filled asynchronously by getUploadImageSign. It stays null until that response arrives and
	 * parses, and doUploadFile passes it to setAuth as-is.
	 */
	private String sign = null; // 签名
	private String appid = null;// 腾讯云appid
	private String bucket = null;// 腾讯云bucket
	private String persistenceId = null;// 上传持久化id
	private UploadManager mFileUploadManager = null;// 上传
	private String URL_GETSIGN = "http://203.0.113.10/WisdomMOOC/rest/member/getSign.do";//获取签名
	private String startDate;//活动开始日期
	private String startTime;//活动开始时间
	private String endDate;//活动结束日期
	private String endTime;//活动结束时间
	private EditText etStartDate;//活动开始日期
	private EditText etStartTime;//活动开始时间
	private EditText etEndDate;//活动结束日期
	private EditText etEndTime;//活动结束时间
	/**
	 * startAll and endAll are the date text, one space, then the time text, as built in
	 * getEditContent and sent as beginDate and endDate.
	 */
	private String startAll;//活动开始的所有时间
	private String endAll;//活动结束的所有时间
	private String imageFormat;//上传文件后缀名
	/**
	 * Holds a System.nanoTime() value, which becomes the file-name part of the upload destination.
	 */
	private long timecurrentTimeMillis;//上传资料名称时间
	/**
	 * Local path of the chosen cover, set by either the file chooser or the image selector. When
	 * it is non-null, confirming uploads the file before publishing.
	 */
	private String path;
	/**
	 * An empty string when there is no cover, otherwise the uploaded file's URL. It is sent as the
	 * "url" parameter.
	 */
	private String photoUrl;
	/**
	 * The image selector's last result, passed back to it through origin so the earlier choice is
	 * preselected.
	 */
	private ArrayList<String> mSelectPath;
	private static final int REQUEST_IMAGE = 2;
	// 请求码
	private static final int REQUEST_CODE = 1;
	protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
	protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 103;
	/**
	 * Both flags are volatile because main-thread callbacks write them while the polling thread in
	 * doUploadFile reads them. isUpload keeps that loop running and is cleared after publishing or
	 * on upload failure.
	 */
	private volatile String imageUrl = null;//上传资料得到的url
	private volatile boolean isUpload = true;
	private Const.FileType mFileType = Const.FileType.File;
	/**
	 * Request code for the system file chooser opened by OnClickUplaodFile.
	 */
	public static final int FILESELECT_REQUEST_CODE = 11002;
	@Override
	protected int setLayout() {
		return R.layout.activity_postactivity;
	}

	@Override
	protected String setOnTopTitle() {
		return "发布活动";
	}

	@Override
	protected void initPage() {
		context = this;
		memberId = SharedPreferencesUtils.getString(MyPostActivityAct.this, "memberId", "");
		toKen = SharedPreferencesUtils.getString(MyPostActivityAct.this, "toKen", "");
		// When this extra is "0", initView presets the activity as offline and the live popup is
		// blocked.
		isAllowedLive = getIntent().getStringExtra("isAllowedLive");
		// 初始化View
		initView();
		// 初始化，监听
		initData();

		time = new Time("GMT+8");
		time.setToNow();
		year = time.year;
		// Time.month counts from 0, so one is added to get a 1-based month for the folder name.
		month = time.month+1;
		day = time.monthDay;
		// The request is asynchronous, so sign remains null for a short time after the page opens.
		getUploadImageSign();
		appid = "YOUR_COS_APP_ID";
		bucket = "mooc";
		persistenceId = "TOPICMOOC";
		// A single manager is created per page and reused for every cover upload.
		mFileUploadManager = new UploadManager(MyPostActivityAct.this, appid, 
				Const.FileType.File, persistenceId);
		// Shown when an upload starts and hidden on upload failure or when the publish request
		// answers.
		m_pDialog = new ProgressDialog(MyPostActivityAct.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置ProgressDialog的样式
		m_pDialog.setIndeterminate(false); // 设置ProgressDialog不会显示进度
		m_pDialog.setCancelable(false); // 设置ProgressDialog不可以取消显示

	}

	//获取上传签名
	private void getUploadImageSign() {
		// The data field of the response becomes sign.
		OkHttpUtils.get().url(URL_GETSIGN).addParams("expired", "3000000").addParams("once", "0").addParams("bucketName", "mooc")
		.addParams("remotePath", "").addParams("key", "mooc").build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				BaseBean bean =null;
				try {
					bean = GsonUtils.jsonTobean(response, BaseBean.class);
						sign = bean.data;
				} catch (Exception e) {
					// If parsing throws before bean is assigned, the exception's own message is
					// shown instead of the server message.
					Toast.makeText(context, bean != null ? bean.message : e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 初始化View
	private void initView() {
		ivFengmian = (ImageView) findViewById(R.id.iv_fengmian);
		tvPost = (TextView) findViewById(R.id.tv_affirm_post);
		etTitle = (EditText) findViewById(R.id.et_activity_title);
		llType = (LinearLayout) findViewById(R.id.ll_activity_type);
		tvLive = (TextView) findViewById(R.id.tv_activity_type);
		// This depends on isAllowedLive, which initPage reads before calling initView. Presetting
		// "0" lets checkContent pass without opening the popup.
		if ("0".equals(isAllowedLive)) {
			tvLive.setText("线下活动");
			isLive = "0";
		}
		tvType = (TextView) findViewById(R.id.tv_action_type);
		etSum = (EditText) findViewById(R.id.et_activity_sum);
		etStartTime = (EditText) findViewById(R.id.et_activity_startTime);
		etStartDate = (EditText) findViewById(R.id.et_activity_startDate);
		etEndTime = (EditText) findViewById(R.id.et_activity_endTime);
		etEndDate = (EditText) findViewById(R.id.et_activity_endDate);
		baseView = (View) findViewById(R.id.view);
		// TYPE_NULL keeps the soft keyboard from opening for the four date and time fields.
		etStartTime.setInputType(InputType.TYPE_NULL);
		etStartDate.setInputType(InputType.TYPE_NULL);
		etEndTime.setInputType(InputType.TYPE_NULL);
		etEndDate.setInputType(InputType.TYPE_NULL);
		llArea = (LinearLayout) findViewById(R.id.ll_activity_area);
		tvAddress = (TextView) findViewById(R.id.tv_activity_address);
		tvAdd = (TextView) findViewById(R.id.tv_activity_tv1);
		tvNumberChange = (TextView) findViewById(R.id.tv_activity_numchange);
		etIntroduce = (EditText) findViewById(R.id.et_activity_introduce);
	}

	// 初始化数据，监听
	private void initData() {
		ivFengmian.setOnClickListener(this);
		llArea.setOnClickListener(this);
		tvPost.setOnClickListener(this);
		ivFengmian.setOnClickListener(this);
		tvLive.setOnClickListener(this);
		tvType.setOnClickListener(this);
		DateTimeUtil.getDate(etStartDate, this);
		DateTimeUtil.getTime(etStartTime, this);
		DateTimeUtil.getDate(etEndDate, this);
		DateTimeUtil.getTime(etEndTime, this);
		etTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		etIntroduce.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 120; for example, 37 characters shows
				// "(37/120)". The watcher only displays the count and does not cut the text.
				int number = etIntroduce.getText().length();
				tvNumberChange.setText("活 动 介 绍：("+number+"/120)");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	// 响应按钮点击事件
	@Override
	protected void onClickEvent(View v) {
		Calendar.getInstance();
		switch (v.getId()) {
		case R.id.iv_fengmian://发布封面
			chooseFile(mFileType);
			break;
		case R.id.tv_activity_type://是否直播
			// The offline/live popup opens only when live activities are allowed.
			if ("0".equals(isAllowedLive)) {
				Toast.makeText(context, "你没有开通直播活动的权限", Toast.LENGTH_SHORT).show();
			} else {
				// The label is highlighted while the popup is open, and the popup's dismiss
				// listener restores the light color.
				tvLive.setTextColor(context.getResources().getColor(R.color.appthemecolor));
				showListViewPopWindow(1);
			}
			break;
		case R.id.tv_action_type:// 选择活动类型
			Intent tagIntent = new Intent(MyPostActivityAct.this,PostTagActivity.class);
			tagIntent.putExtra("isAction", 1);
			// onActivityResult matches the tag result by resultCode 100 or 101, not by this
			// request code.
			startActivityForResult(tagIntent, 100);
			break;
		case R.id.ll_activity_area:// 选择活动地区
			Intent intent = new Intent(MyPostActivityAct.this, MySelectPostAddressAct.class);
			// The area result is accepted only when both requestCode and resultCode are 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_affirm_post:// 确认发布
			getEditContent();
			if(checkContent()){
				// A non-null path means a cover was chosen, so publishing waits for its upload.
				// Without a cover, the post goes out straight away with an empty url.
				if(path!=null){
					doUploadFile(null,true);
				}else{
					photoUrl = "";
					initPostData();			
				}
			}
			break;
		default:
			break;
		}
	}

	// 弹出是否直播的listView弹出框
	public void showListViewPopWindow(final int type) {
		View popView = View.inflate(context, R.layout.popuwindow_listview,
				null);
		ListView listView = (ListView) popView.findViewById(R.id.listview);
		listView.setBackgroundResource(R.drawable.popupwindow_shape);
		listView.setPadding(1, 1, 1, 1);
		listView.setVerticalScrollBarEnabled(false);
		// 为listview设置列表数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.simple_list_item, getListData(type));
		listView.setAdapter(adapter);

		// 弹出框宽度为屏幕宽度的一半
		int scrennWidth = AppUtils.getScreenWidth(context) / 2;
		final PopupWindow popupWindow = new PopupWindow(popView, scrennWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow设置弹出和消失时的动画
		popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle2);
		// Window设置背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Only type 1 has handling here, so other types simply dismiss.
				if (type == 1) {
					tvLive.setTextColor(context.getResources().getColor(
							R.color.textColorLight));
				}
			}
		});
		popupWindow.showAsDropDown(baseView, scrennWidth * type, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 是否直播
				if (type == 1) {
					// Position 0 is "线下活动" and sets isLive to "0"; position 1 sets it to "1". This
					// follows the order in getListData.
					tvLive.setText(getListData(type).get(position));
					if(position==0){
						isLive = "0";
					}else{
						isLive = "1";
					}
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 弹出框的列表数据
	 * 
	 * @return
	 */
	public List<String> getListData(int type) {
		ArrayList<String> list = new ArrayList<String>();
		switch (type) {
		case 1:
			list.add("线下活动");
			list.add("线上直播");
			break;
		default:
			break;
		}
		return list;
	}
	
	/**
	 * Opens the generic file chooser whatever file type is passed.
	 */
	public void chooseFile(Const.FileType fileType)
    {
        OnClickUplaodFile();
    }
	
	public void OnClickUplaodFile() 
    {
        Intent i  = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(i, "请选择一个要上传的文件"),FILESELECT_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }
	/**
	 * TXUtils converts the returned URI to a file path, which then sets both path and uploadFile.
	 * A null intent or any other exception is caught and printed, leaving the earlier selection in
	 * place.
	 */
	public void onFileSelectActivityResult(Intent data)
    {
        try {
            Uri uri = data.getData();
            path  = TXUtils.getPath(this, uri);
            if (!TextUtils.isEmpty(path)) {
           	 uploadFile = new File(path);
            // BitmapFactory.decodeFile returns null for files it cannot decode, which leaves the
            // preview empty.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            ivFengmian.setImageBitmap(bmp);
           } else {
	            Toast.makeText(this, "选择文件路径为空", Toast.LENGTH_SHORT).show();
	           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	// 上传封面图片，得到链接后发布活动
	public void doUploadFile(String destPath, final boolean to_over_write) {
		timecurrentTimeMillis = System.nanoTime();
		if (uploadFile != null && uploadFile.exists()) {
			VideoAttr mVideoAttr = new VideoAttr();
			String srcFilePath = uploadFile.getAbsolutePath();
			mVideoAttr.isCheck = false;
			mVideoAttr.title = uploadFile.getName();
			mVideoAttr.desc = "cos-video-desc-" + uploadFile.getName();

			m_pDialog.show();

			videoSaveName = uploadFile.getName();
			// 取得上传文件的名称

			fileUploadTask = null;

			// The extension, including its dot, is taken only when a dot appears after the first
			// character. Otherwise imageFormat keeps its earlier value.
			int idx = videoSaveName.lastIndexOf(".");
			if (idx > 0) {
				imageFormat = videoSaveName.substring(idx);
			}
			if (destPath == null) {
				// Months below 10 are zero-padded and days are not. For example, month 3, day 7,
				// nano value N and ".png" give "/activity/" + year + "03/7/N.png", while month 11
				// gives year + "11".
				if(month<10){
					destPath = "/activity/" + (year + "0" + month) + "/" + day + "/" + 
							(timecurrentTimeMillis)+imageFormat;
					}else{
				destPath = "/activity/" + ((year + "") + (month + "")) + "/" + day + "/" + 
				(timecurrentTimeMillis)+imageFormat;
					}
			}
			fileUploadTask = new FileUploadTask(bucket, srcFilePath, destPath,
					"", to_over_write, new IUploadTaskListener() {

						@Override
						public void onUploadSucceed(final FileInfo result) {
							// The URL is handed to the main thread, and the polling thread below
							// picks it up from imageUrl.
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									imageUrl = result.url;
								}
							});
						}

						@Override
						public void onUploadProgress(final long totalSize,
								final long sendSize) {
							long prog = (long) ((((sendSize) * 100) / (1.0f * totalSize)));
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									long prog = (long) ((((sendSize) * 100) / (1.0f * totalSize)));
									m_pDialog.setMessage("上传中");
								}
							});
						}

						@Override
						public void onUploadStateChange(ITask.TaskState arg0) {
						}

						@Override
						public void onUploadFailed(final int errorCode,
								final String msg) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									// Clearing isUpload ends the polling loop, so no publish
									// request is sent.
									isUpload = false;
									m_pDialog.hide();
									Toast.makeText(getApplicationContext(),
											errorCode + " msg:" + msg,
											Toast.LENGTH_SHORT).show();
								}
							});
						}

					});
			// Uses whatever getUploadImageSign has stored in sign so far.
			fileUploadTask.setAuth(sign);
			// Resetting imageUrl and isUpload before starting makes the poll react only to this
			// upload's result.
			imageUrl = null;
			isUpload = true;
			mFileUploadManager.upload(fileUploadTask);
			// An interrupt ends the loop quietly. Otherwise it exits only after publishing or
			// after a failure callback clears isUpload.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while(isUpload){
						if(imageUrl!=null){
							photoUrl = imageUrl;
							initPostData();
									isUpload = false; 
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}).start();
		} else {
			Toast.makeText(MyPostActivityAct.this, "文件不存在", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Sends every form field along with memberId and toKen, leaving liveUrl and pushUrl empty. A
	 * code of 1 shows success. A code of 0 shows failure, and a "请登录" message first opens
	 * LoginActivity and finishes all activities through MyActivityManager. A parse exception also
	 * shows failure, and the dialog is hidden on every outcome.
	 */
	private void initPostData() {
		OkHttpUtils.post().url(URL_PUBLISH).
		addParams("key", "mooc").
		addParams("memberId", memberId).
		addParams("toKen", toKen).
		addParams("url", photoUrl).//图片链接
		addParams("title", actuvityTitle).//活动标题
		addParams("type", actionType).//活动类型id
		addParams("beginDate", startAll).//活动开始时间
		addParams("endDate", endAll).//活动结束时间
		addParams("areaId", areaId).//活动区域id
		addParams("area", activityAddress).//活动区域
		addParams("content", activityIntroduce).//活动简介
		addParams("isLive", isLive).//是否直播
		addParams("quota", peopleSum).//活动人数上限
		addParams("liveUrl", "").
		addParams("pushUrl","").
		build().
		execute(new com.zhy.http.okhttp.callback.StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				m_pDialog.hide();
				Toast.makeText(MyPostActivityAct.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, int id) {
				m_pDialog.hide();
				BaseBean bean =null;
				try {
					bean = GsonUtils.jsonTobean(response, BaseBean.class);
					// Codes other than 1 and 0 show no message.
					if(bean.code == 1){
						Toast.makeText(MyPostActivityAct.this, "发布成功", Toast.LENGTH_SHORT).show();
						
					}else if(bean.code == 0){
						if("请登录".equals(bean.message)){
							Intent intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
							MyActivityManager.finishAll();
						}
						Toast.makeText(MyPostActivityAct.this, "发布失败", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					Toast.makeText(MyPostActivityAct.this, "发布失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//获取编辑框上的数据
	private void getEditContent() {
		actuvityTitle = etTitle.getText().toString().trim();
		peopleSum = etSum.getText().toString().trim();
		activityAddress = tvAddress.getText().toString().trim();
		activityIntroduce = etIntroduce.getText().toString().trim();
		startDate = etStartDate.getText().toString().trim();
		startTime = etStartTime.getText().toString().trim();
		endDate = etEndDate.getText().toString().trim();
		endTime = etEndTime.getText().toString().trim();
		startAll = startDate+" "+startTime;
		endAll = endDate+" "+endTime;
	}
	//判断发布的条件是否完成
	private boolean checkContent() {
		boolean canPost = false;
		if(TextUtils.isEmpty(actuvityTitle)){
			Toast.makeText(MyPostActivityAct.this, "活动标题不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(startDate)||TextUtils.isEmpty(startTime)){
			Toast.makeText(MyPostActivityAct.this, "活动开始时间不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(endDate)||TextUtils.isEmpty(endTime)){
			Toast.makeText(MyPostActivityAct.this, "活动结束时间不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(activityAddress)||(areaId==null||"".equals(areaId))){
			Toast.makeText(MyPostActivityAct.this, "请选择活动地点", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(activityIntroduce)){
			Toast.makeText(MyPostActivityAct.this, "活动介绍不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(peopleSum)){
			Toast.makeText(MyPostActivityAct.this, "请填写人数上限", Toast.LENGTH_SHORT).show();
		}else if(actionType==null||"".equals(actionType)){
			Toast.makeText(MyPostActivityAct.this, "请选择活动类型", Toast.LENGTH_SHORT).show();
		}else if(isLive==null||"".equals(isLive)){
			Toast.makeText(MyPostActivityAct.this, "请选择是否直播", Toast.LENGTH_SHORT).show();
		}else{
			canPost = true;
		}
		return canPost;
	}
	// 以下代码为上传图片
	private void pickImage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN 
				&& ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) 
				!= PackageManager.PERMISSION_GRANTED) {
            // request the permission.
			requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.single();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }
	/**
	 * If the system says a rationale should be shown, a dialog explains it and OK triggers the
	 * request, while Cancel does nothing. Otherwise the permission is requested directly.
	 */
	private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MyPostActivityAct.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.permission_dialog_cancel, null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//选择筛选图片返回
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            mSelectPath = data.getStringArrayListExtra("select_result");
			// pickImage asks for a single image, so joining the list gives that one path.
			StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
            }
            path = sb.toString();
            Glide.with(MyPostActivityAct.this).load(new File(path)).into(ivFengmian);
        }
		//筛选地点返回
		if (requestCode == 1 && resultCode == 1) {
			Bundle bundle = data.getExtras();// data为选择地点页面传过来的信息
			address = bundle.getString("address");// 获取地址
			areaId = bundle.getString("areaId");// 获取区域id
			tvAddress.setText(address);// 将选择的地区显示在界面上
			tvAddress.setVisibility(View.VISIBLE);
			tvAdd.setVisibility(View.GONE);// 隐藏线下活动地点或者线上直播地址
		}
		//筛选标签返回
		if (resultCode == 100||resultCode==101) {
			tvType.setText(data.getStringExtra("POSTTAG"));
			actionType = data.getStringExtra("POSTID");
		}
		if(resultCode==FILESELECT_REQUEST_CODE){
			onFileSelectActivityResult(data);
			Log.e("1111", "1111");
		}
		// Results from the file chooser, including cancelled ones with null data, which are
		// absorbed by the catch in onFileSelectActivityResult.
		if(requestCode==FILESELECT_REQUEST_CODE){
			onFileSelectActivityResult(data);
		}
	}
	/**
	 * Decodes the file at the given path into a Bitmap and closes the stream in finally. It
	 * returns null when the file cannot be opened.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          FileInputStream fis = new FileInputStream(url);
	          try {
	              return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
	          } finally {
	              try {
	                  fis.close();
	              } catch (IOException e) {
	                  e.printStackTrace();
	              }
	          }
	 
	        } catch (FileNotFoundException e) {
	          e.printStackTrace();
	          return null;
	        }
	}

}
