/*
 * Collects a user's profile (nickname, name, gender, birthday, education, child's grade,
 * signature, avatar) and submits it to the server. initPage loads the stored member id and token,
 * wires the picker dialogs and asynchronously fetches an upload signature. The top-right submit
 * button runs finishData, which validates the nickname and grade. It then either uploads the
 * chosen avatar and submits once its URL arrives, or submits straight away with an empty photo
 * URL. After a successful submit it opens the index screen, or links the new account to the
 * current one and opens the account-management screen.
 */
package com.cyteren.moocsapp.login;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cyteren.moocsapp.bean.EditInfoBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.index.IndexActivity;
import com.cyteren.moocsapp.index.aboutme.TXLoadImage.TXUtils;
import com.cyteren.moocsapp.index.aboutme.activity.MyIdManageActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.MD5Util;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class EditInfoActivity extends BaseActivity {

	private ImageView headIV;
	private EditText nameET;
	private EditText nickET;
	private TextView sexET;
	private TextView ageET;
	private TextView gradeET;
	private TextView degreeET;
	private TextView jobET;
	private EditText qianmingET;
	private Context context;
	private String photoUrl;
	/**
	 * Credentials sent with every request; loaded from SharedPreferences in initPage, replaced by
	 * intent extras in finishData when isFromIdManage is set, and reloaded from SharedPreferences
	 * in initIDManage.
	 */
	private String memberId = "";
	private String toKen = "";
	private String name = "";
	private String nickName = "";
	/**
	 * gender, education and phase hold the server-side values chosen in the picker dialogs, not
	 * the labels shown on screen, and loadInfo sends them as they are.
	 */
	private String gender = "";
	private String birth = "";
	private String education = "";
	private String signature = "";
	/**
	 * Holds "1" to "9" for the chosen grade; the empty string means nothing was chosen, and
	 * finishData refuses to submit in that case.
	 */
	private String phase = "";
	private String job = "";
	private String URL_EDITINFO = "http://203.0.113.10/WisdomMOOC/rest/member/updatePersonal.do";
	private String URL_INCREASE="http://203.0.113.10/WisdomMOOC/rest/member/link.do";

	/* 上传 */
	// 文件选择标志
	public static final int FILESELECT_REQUEST_CODE = 11002;

	/**
	 * Set only by onFileSelectActivityResult; doUploadFile stops with a toast if it is null or the
	 * file no longer exists.
	 */
	private File uploadFile = null;

	private ProgressDialog m_pDialog = null;
	private String videoSaveName = null;
	/**
	 * A non-null path is what makes finishData take the upload-then-submit branch instead of
	 * submitting directly.
	 */
	private String path = null;
	private FileUploadTask fileUploadTask = null;
	// 需要从服务端获取sign并用appId替换这里的测试appId
	private String sign = null;
	private String appid = null;
	private String bucket = null;
	private String persistenceId = null;
	private UploadManager mFileUploadManager = null;
	private String URL_GETSIGN = "http://203.0.113.10/WisdomMOOC/rest/member/getSign.do";
	private Time time;
	/**
	 * Date parts captured once in initPage; month is 1-based and they only feed the remote avatar
	 * path.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Volatile because the upload callbacks write imageUrl and isUpload on the main thread while
	 * the waiting thread in doUploadFile reads them.
	 */
	private volatile String imageUrl = null;
	private String imageFormat;
	/**
	 * Holds a System.nanoTime reading that becomes the remote file name, so each upload gets a
	 * distinct name.
	 */
	private long timecurrentTimeMillis;
	private volatile boolean isUpload = true;
	private Const.FileType mFileType = Const.FileType.File;
	/**
	 * The upload listener callbacks post their dialog and toast work through this handler so it
	 * runs on the main looper.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean isBindParent;
	/**
	 * True only when the stored isFromIdManage flag is set and the launching intent carries
	 * MymemberId.
	 */
	private Boolean isFromIdManage;
	private void assignViews() {
		nickET = (EditText) findViewById(R.id.nickET);
		nameET = (EditText) findViewById(R.id.nameET);
		sexET = (TextView) findViewById(R.id.sexET);
		ageET = (TextView) findViewById(R.id.ageET);
		gradeET = (TextView) findViewById(R.id.gradeET);
		degreeET = (TextView) findViewById(R.id.degreeET);
		jobET = (TextView) findViewById(R.id.jobET);
		qianmingET = (EditText) findViewById(R.id.qianmingET);
		headIV = (ImageView) findViewById(R.id.headIV);
	}

	@Override
	protected int setLayout() {

		return R.layout.activity_editinfo;
	}

	@Override
	protected String setOnTopTitle() {
		return "完善个人资料";
	}

	@Override
	protected boolean setTopRightImgBtnVisiable() {
		return false;
	}

	@Override
	protected boolean setTopRighTextBtnVisiable() {
		return true;
	}

	/**
	 * The top-right text button acts as the submit button.
	 */
	@Override
	protected void onClickTopRightText(View v) {
		//给服务器传数据
		finishData();
	}
	

	@Override
	protected void setTopRightBtnText() {
		TextView right = (TextView) getTopRightText();
		right.setTextColor(getResources().getColor(R.color.appthemecolor));
		right.setText("提交");
	}

	@Override
	protected void initPage() {
		// The application context is used for preferences and toasts, so those do not hold a
		// reference to this activity.
		context = getApplicationContext();
		memberId = SharedPreferencesUtils.getString(context, "memberId", "");
		toKen = SharedPreferencesUtils.getString(context, "toKen", "");
		isBindParent = getIntent().getBooleanExtra("isBindParent", false);
		isFromIdManage = SharedPreferencesUtils.getBoolean(context, "isFromIdManage", false) && getIntent().hasExtra("MymemberId");
		assignViews();
		initViews();

		// Time.month is 0-based, so one is added below; for example, March is read as 2 and stored
		// as 3.
		time = new Time("GMT+8");
		time.setToNow(); // get current time

		year = time.year;
		month = time.month + 1;
		day = time.monthDay;		
		// The signature request starts here so it has usually returned before the user taps
		// submit.
		getUploadImageSign();
		assignViews();

		// 从对应的开发者空间获得 appid
		appid = "YOUR_APP_ID";

		// 云相册的空间名
		bucket = "mooc";
		// 持久化数据的id,程序自己定义方便自己查找的一个ID
		persistenceId = "TOPICMOOC";
		// The manager is built once and reused for every upload; persistenceId is the key the
		// upload library uses for its stored data.
		mFileUploadManager = new UploadManager(this, appid, Const.FileType.File, persistenceId);

		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot dismiss the spinner while an upload is in progress.
		m_pDialog.setCancelable(false);
	
	}

	private void getUploadImageSign() {
		// The signature is read from the data field of the JSON response. If parsing throws, a
		// toast shows only when a bean was already parsed; otherwise sign stays null.
		OkHttpUtils.get().url(URL_GETSIGN).addParams("expired", "3000000").addParams("once", "0")
				.addParams("bucketName", "mooc").addParams("remotePath", "").addParams("key", "mooc").build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String signstr, int id) {
						BaseBean signsbean = null;
						try {
							signsbean = (BaseBean) GsonUtils.jsonTobean(signstr, BaseBean.class);
							sign = signsbean.data;
						} catch (Exception e) {
							if (signsbean != null) {
								Toast.makeText(context, signsbean.message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	// 点击完成按钮
		public void finishData() {
			// When coming from account management, the new account's id and token from the intent
			// replace the stored ones for this submit.
			if(isFromIdManage){
				memberId = getIntent().getStringExtra("MymemberId");
				toKen = getIntent().getStringExtra("MytoKen");
			}
			name = nameET.getText().toString().trim();
			birth = ageET.getText().toString().trim();
			signature = qianmingET.getText().toString().trim();
			nickName = nickET.getText().toString().trim();
			// The checks run in order: an empty nickname stops submission first, then an empty
			// grade; only when both are present does anything get sent.
			if(("".equals(nickName))||(nickName==null)){
				Toast.makeText(context, "请把昵称填写完整", Toast.LENGTH_SHORT).show();
			}else{
				if (("".equals(phase))|| (phase == null)){
					Toast.makeText(context, "请选择您孩子的学段", Toast.LENGTH_SHORT).show();
				}else{
					// With an avatar chosen, the upload runs first and loadInfo is called from the
					// upload flow; without one, the profile is sent with an empty url.
					if (path != null) {
						doUploadFile(null, true);
					} else {
						photoUrl = "";
						loadInfo();
					}
				}	
			}		
		}


	// 上传文件
	public void doUploadFile(String destPath, boolean to_over_write) {
		// The timestamp is taken before the early returns, so a retried call gets a fresh file
		// name.
		timecurrentTimeMillis = System.nanoTime();
		if (uploadFile == null || !uploadFile.exists()) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing signature triggers another fetch and asks the user to retry; a later tap
		// succeeds once the response has set sign.
		if (sign == null) {
			getUploadImageSign();
			Toast.makeText(this, "正在获取上传签名，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}

		// 填入任务信息参数
		VideoAttr attr = new VideoAttr();

		String srcFilePath = uploadFile.getAbsolutePath();
		attr.isCheck = false;

		attr.title = uploadFile.getName();
		attr.desc = "cos-video-desc-" + uploadFile.getName();
		m_pDialog.show();
		videoSaveName = uploadFile.getName();
		fileUploadTask = null;
		// The extension includes the dot, so "head.jpg" gives ".jpg"; with no dot, or a dot only
		// at index 0, imageFormat keeps whatever value it held before.
		int idx = videoSaveName.lastIndexOf(".");
		if (idx > 0) {
			imageFormat = videoSaveName.substring(idx);
		}
		// Only the month is zero-padded; for example, month 3, day 7 and extension .jpg give
		// "/image/<year>03/7/<nanos>.jpg", while month 11 gives "/image/<year>11/7/...".
		if (destPath == null) {
			if (month < 10) {
				destPath = "/image/" + year + "0" + month + "/" + day + "/" + timecurrentTimeMillis + imageFormat;
			} else {
				destPath = "/image/" + year + month + "/" + day + "/" + timecurrentTimeMillis + imageFormat;

			}
		}

		fileUploadTask = new FileUploadTask(bucket, srcFilePath, destPath, "", to_over_write, new IUploadTaskListener() {
			// 上传进度回调
			@Override
			public void onUploadProgress(final long total, final long uploaded) {
				final long progress = (long) (uploaded * 100 / (total * 1.0f));
				mMainHandler.post(new Runnable() {

					@Override
					public void run() {

						long progress = (long) (uploaded * 100 / (total * 1.0f));
						// The dialog shows only a fixed "uploading" message, not a percentage.
						m_pDialog.setMessage("上传中");
					}

				});
			}

			// 上传失败回调
			@Override
			public void onUploadFailed(final int errorCode, final String errorMsg) {
				mMainHandler.post(new Runnable() {

					@Override
					public void run() {
						// Clearing isUpload ends the waiting thread's loop without submitting the
						// profile.
						m_pDialog.hide();
						isUpload = false;
						Toast.makeText(getApplicationContext(), errorCode + " msg:" + errorMsg, Toast.LENGTH_SHORT)
								.show();
					}

				});

			}

			// 上传成功回调
			@Override
			public void onUploadSucceed(final FileInfo result) {

				mMainHandler.post(new Runnable() {

					@Override
					public void run() {
						m_pDialog.hide();
						Toast.makeText(context, "头像上传成功", 0).show();
						// A non-null URL is what the waiting thread is polling for; a null URL
						// clears isUpload so the loop ends instead of waiting forever.
						imageUrl = result.url;
						if (imageUrl == null) {
							isUpload = false;
						}
					}

				});
			}

			// 不用处理
			@Override
			public void onUploadStateChange(ITask.TaskState state) {

			}
		});
		// The server-issued signature authorizes the task and must be attached before the task is
		// handed to the manager.
		fileUploadTask.setAuth(sign);
		// Both flags are reset before the upload starts, so a URL from an earlier run cannot be
		// submitted and the waiting loop runs again.
		imageUrl = null;
		isUpload = true;

		mFileUploadManager.upload(fileUploadTask);
		// 等待上传得到图片地址后再提交资料
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Spins until isUpload is cleared by a failure, by a null URL, or here after
				// submitting; loadInfo is therefore called from this background thread.
				while (isUpload) {
					if (imageUrl != null) {
						photoUrl = imageUrl;
						loadInfo();
						isUpload = false;
					}
				}
			}
		}).start();

	}

	// 最后点击完成提交内容
	public void loadInfo() {
		// Posts every profile field with the credentials; photoUrl is the uploaded avatar URL or
		// an empty string when no avatar was chosen.
		OkHttpUtils.post().url(URL_EDITINFO).addParams("memberId", memberId).addParams("toKen", toKen).
				addParams("name", name).addParams("nickname", nickName).addParams("gender", gender).
				addParams("birth", birth).addParams("url", photoUrl).addParams("education", education).
				addParams("signature", signature).addParams("phase", phase)
				.addParams("key", "mooc").build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String writeBackStr, int id) {
						EditInfoBean wbb = (EditInfoBean) GsonUtils.jsonTobean(writeBackStr, EditInfoBean.class);
						// Code 0 means failure; any other code is treated as success.
						if (wbb.code == 0) {
							Toast.makeText(context, "完善信息失败", Toast.LENGTH_SHORT).show();
						} else{
							Toast.makeText(context, "完善信息成功", Toast.LENGTH_SHORT).show();
							// The phone and password come from the intent of the screen that
							// opened this one and are used only for account linking.
							String phone = getIntent().getStringExtra("phone");
							String password = getIntent().getStringExtra("password");
							if(isFromIdManage){
								initIDManage(phone,password);
								// Clears the flag so that later visits to this screen take the
								// normal path to the index screen.
								SharedPreferencesUtils.saveBoolean(context, "isFromIdManage", false);
							}else{
								startActivity(new Intent(context,IndexActivity.class));
							}			
						}
					}
				});
	}

	private void initIDManage(String phone,String password) {
		// Reloads the stored credentials, so the link request is made as the currently logged-in
		// account, while the profile update just used the new account's credentials from the
		// intent.
		memberId=SharedPreferencesUtils.getString(context, "memberId", "");
		toKen=SharedPreferencesUtils.getString(context, "toKen", "");
		OkHttpUtils.post().url(URL_INCREASE).addParams("phone", phone)
				.addParams("password", MD5Util.MD5("" + password))
				.addParams("key", "mooc").addParams("memberId", memberId)
				.addParams("toKen", toKen)
				.build().execute(new StringCallback(){

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(EditInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String jsonStr, int id) {
						BaseBean bean = null;
						try {
							bean = (BaseBean) GsonUtils.jsonTobean(jsonStr, BaseBean.class);
							// Only code 1 counts as success: it broadcasts a MsgBean over
							// EventBus, clears the flag and opens the account-management screen.
							// Other codes do nothing.
							if (bean.code == 1) {
								EventBus.getDefault().post(new MsgBean("新增成功"));
								SharedPreferencesUtils.saveBoolean(context, "isFromIdManage", false);
								Intent intentZH = new Intent(EditInfoActivity.this, MyIdManageActivity.class);
								startActivity(intentZH);								
							}
						} catch (Exception e) {
							if (bean != null) {
								Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
							}
						}
						
					}}); 
		
	}

	// 点击上传头像
	private void initViews() {
		headIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the avatar opens the system file chooser.
				chooseFile(mFileType);
			}
		});

		// 点击选择性别框
		sexET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialogUtils.selectSexType(EditInfoActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
					@Override
					public void selectedType(String selectedType) {
						sexET.setText(selectedType);
						// 给后台传数值
						if ("女".equals(selectedType)) {
							gender = "0";
						} else if ("男".equals(selectedType)) {
							gender = "1";
						} else {
							gender = "";
						}

					}
				});
			}
		});

		// 点击选择学位框
		degreeET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogUtils.selectDegreeType(EditInfoActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
					@Override
					public void selectedType(String selectedType) {
						degreeET.setText(selectedType);
						// 给后台传数值
						education = selectedType;
					}
				});
			}
		});

		// 点击选择职业框
		jobET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogUtils.selectJobType(EditInfoActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
					@Override
					public void selectedType(String selectedType) {
						jobET.setText(selectedType);
						// 给后台传数值
						job = selectedType;
					}
				});

			}
		});

		// 点击选择孩子学段
		gradeET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogUtils.selectChildStageType(EditInfoActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
					@Override
					public void selectedType(String selectedType) {
						gradeET.setText(selectedType);
						// 给后台传数值
						if ("一年级".equals(selectedType)) {
							phase = "1";
						} else if ("二年级".equals(selectedType)) {
							phase = "2";
						} else if ("三年级".equals(selectedType)) {
							phase = "3";
						} else if ("四年级".equals(selectedType)) {
							phase = "4";
						} else if ("五年级".equals(selectedType)) {
							phase = "5";
						} else if ("六年级".equals(selectedType)) {
							phase = "6";
						} else if ("初一".equals(selectedType)) {
							phase = "7";
						} else if ("初二".equals(selectedType)) {
							phase = "8";
						} else if ("初三".equals(selectedType)) {
							phase = "9";
						} else {
							phase = "";
						}
					}
				});

			}
		});

		// 点击生日选择年龄
		ageET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Toast.makeText(context, "生日确定将无法修改，请谨慎选择！", Toast.LENGTH_SHORT).show();
				new DatePickerDialog(EditInfoActivity.this//
						, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

								// 获取生日并转为String类型
								birth = String.format("%d%d%d", year, monthOfYear + 1, dayOfMonth);
								ageET.setText(birth);

							}
						} //
						, 1990, 0, 1).show();
			}
		});

	}

	public void chooseFile(final Const.FileType mFileType) {
		OnClickUplaodFile();
	}

	public void OnClickUplaodFile() {
		// Accepts any MIME type from openable sources; if no app can handle the chooser, a toast
		// is shown instead.
		Intent intent = new Intent("android.intent.action.GET_CONTENT"); // 使用系统自带的文件选择器
		intent.setType("*/*"); // 设置类型，所有类型均可，"image/*"为图片类型
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILESELECT_REQUEST_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or results without data are ignored, so path and uploadFile keep their
		// previous values.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FILESELECT_REQUEST_CODE:
				onFileSelectActivityResult(data);
				break;
			default:
				break;
			}
		}

	}

	public void onFileSelectActivityResult(Intent data) {

		try {
			Uri uri = data.getData();
			// An empty resolved path leaves uploadFile unchanged and shows a toast; otherwise the
			// decoded bitmap is shown as the avatar preview.
			path = TXUtils.getPath(this, uri);
			if (!TextUtils.isEmpty(path)) {
				uploadFile = new File(path);
				Bitmap bmp = BitmapFactory.decodeFile(path);
				headIV.setImageBitmap(bmp);
			} else {
				Toast.makeText(this, "选择文件路径为空", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any failure while resolving or decoding is only printed, and the screen stays as it
			// was.
			e.printStackTrace();
		}
	}

}
