/*
 * Shows the signed-in member's profile and saves edits to it on the server. Page set-up reads
 * memberId, toKen and phase from SharedPreferences, requests an upload signature, and loads the
 * profile into the form and into the matching string fields. Pickers set gender, education and a
 * one-time birthday, and tapping the photo row opens the system file picker, whose result is
 * previewed and kept in path and uploadFile. Saving with a picked file uploads it first, and a
 * background thread waits for the returned URL before posting the update; without a file the
 * update is posted at once. A successful update posts a MsgBean on EventBus and closes the page,
 * while a "请登录" reply opens LoginActivity.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.PersonalBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.TXLoadImage.TXUtils;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UserInfosActivity extends BaseActivity{


    /**
     * etSex, etYear and degreeET are opened by pickers rather than typed into; their values reach
     * the request through gender, birth and education.
     */
    private TextView etSex,etYear,degreeET,chengweiTV;
    private CircleImageView tvUserphoto ;
    private ImageView imageView11;
    private EditText etName,etNickname,etChengwei,etJobtype,etPhone,etQianming;
    private RelativeLayout rlPhoto;
    /**
     * Profile read endpoint, queried by initViews with memberId, toKen and key.
     */
    String URL_PERSONAL = "http://203.0.113.10/WisdomMOOC/rest/member/personal.do";
    /**
     * Read from SharedPreferences in initPage, defaulting to empty strings; memberId and toKen go
     * with both profile requests, phase only with the update.
     */
    private String memberId,toKen,phase;
    private String result = null;
    /**
     * Upload signature stored by getUploadImageSign; it stays null until that response arrives and
     * is handed to the FileUploadTask through setAuth.
     */
    private String sign = null;
    private String appid = null;
    private String bucket = null;
    /**
     * Local path of the picked image; any non-null value makes the save button take the upload
     * branch, and this class only assigns it in onFileSelectActivityResult.
     */
    private String path = null;
    private String persistenceId = null;
    /**
     * Built in initPage from appid and persistenceId, then used by doUploadFile to queue and by
     * pause to pause tasks.
     */
    private UploadManager mFileUploadManager = null;
    private Const.FileType mFileType = Const.FileType.File;
    private File uploadFile = null;
    /**
     * Spinner dialog shown while an upload runs; it is hidden on upload failure or when the update
     * request returns.
     */
    private ProgressDialog m_pDialog = null;
    private String videoSaveName = null;
    /**
     * Bound to the main looper so the upload listener can change views and shared fields on the UI
     * thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FileUploadTask fileUploadTask = null;
    private FileInfo mCurrPhotoInfo = null;
    /**
     * Holds a System.nanoTime() reading, used as the base name of the uploaded file.
     */
    private long timecurrentTimeMillis;
    private Time time;
    /**
     * Today's date in GMT+8 from initPage, with month made 1-based, used to build the remote
     * folder.
     */
    private int year,month,day;
    private String imageFormat;
    /**
     * Loop flag for the polling thread in doUploadFile; cleared by that thread after it sends the
     * update or by onUploadFailed on the main thread, hence volatile.
     */
    private volatile boolean isUpload = true;
    private String URL_GETSIGN = "http://203.0.113.10/WisdomMOOC/rest/member/getSign.do";
    /**
     * Written on the main thread when an upload succeeds and read by the polling thread, which is
     * why it is volatile.
     */
    private volatile String imageUrl = null;
    /**
     * Photo URL sent on update; filled from the loaded profile and replaced by the new upload URL.
     */
    private String photoUrl = "";
    private String name = "";
    private String nickName = "";
    /**
     * Holds "0" or "1" for the two gender labels, or empty for any other text.
     */
    private String gender = "";
    /**
     * Birthday text, loaded from the server or built by the date picker, and turned from null to
     * empty before sending.
     */
    private String birth = "";
    private String education = "";
    private String signature = "";
    /**
     * Profile update endpoint posted to by loadUserInfo.
     */
    String URL_UPINFO = "http://203.0.113.10/WisdomMOOC/rest/member/updatePersonal.do";
    private Context context;

    //上传文件的FileSelectActivity返回
    public static final int FILESELECT_REQUEST_CODE= 11002; //activity 返回标识


    @Override
    protected String setOnTopTitle() {
        return "个人资料";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_user_infos;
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
     * Save handler: the nickname must be non-empty, then either the picked image is uploaded first
     * or the update is posted at once.
     */
    @Override
    protected void onClickTopRightText(View v) {
        nickName = etNickname.getText().toString();
        name = etName.getText().toString();
        education = degreeET.getText().toString();
        signature = etQianming.getText().toString();

        if ("".equals(nickName) || nickName == null){
            Toast.makeText(context,"昵称不能为空",Toast.LENGTH_SHORT).show();
        }else{
            //保存操作
            if (path != null) {
                //已选择图片，先上传图片
                doUploadFile(null, true);
            } else {
                // Nulls, for example a profile with no image or birth, become empty strings before
                // loadUserInfo adds them as parameters.
                if (photoUrl == null){
                    photoUrl = "";
                }
                if (birth == null){
                    birth = "";
                }
                loadUserInfo();
            }
        }
    }

    @Override
    protected void setTopRightBtnText() {
        TextView toptext = (TextView)getTopRightText();
        toptext.setTextColor(getResources().getColor(R.color.appthemecolor));
        toptext.setText("保存");
    }

    @Override
    protected void initPage() {

        // The application context outlives this activity and is what the async callbacks use for
        // toasts and intents.
        context = this.getApplicationContext();

        // Must run before initViews, which sends memberId and toKen.
        memberId = SharedPreferencesUtils.getString(context,"memberId","");
        toKen = SharedPreferencesUtils.getString(context,"toKen","");
        phase = SharedPreferencesUtils.getString(context,"phase","");

        //获取上传图片签名
        getUploadImageSign();

        appid = "YOUR_APP_ID";
        bucket = "mooc";
        persistenceId = "MOOCFILE";

        // Built with the File type; doUploadFile queues its tasks here.
        mFileUploadManager = new UploadManager(this, appid,Const.FileType.File,persistenceId);

        //获取当前时间
        time = new Time("GMT+8");
        time.setToNow();
        year = time.year;
        month = time.month+1;//注意：通过month=time.month;//获取到的时间会比当前时间少一个月
        day = time.monthDay;

        // Views must be bound before initViews fills them and before the listeners below are
        // attached.
        assignViews();
        initViews();
        rlPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFile(mFileType);
            }
        });
        etChengwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        etSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked label is shown unchanged while gender holds its code: the first label
                // gives "0", the second "1", any other text "".
                AlertDialogUtils.selectSexType(UserInfosActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
                    @Override
                    public void selectedType(String type) {
                        etSex.setText(type);
                        if("女".equals(type)){
                            gender = "0";
                        }else if("男".equals(type)){
                            gender = "1";
                        }else{
                            gender = "";
                        }
                    }
                });
            }
        });

        degreeET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtils.selectDegreeType(UserInfosActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
                    @Override
                    public void selectedType(String type) {
                        degreeET.setText(type);
                    }
                });
            }
        });
        // etYear is disabled in assignViews and only enabled by initViews when the loaded birth is
        // empty, so this picker opens only for members with no birthday on record.
        etYear.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                //点击触发事件弹出dialog
                Toast.makeText(context,"生日确定将无法修改，请谨慎选择！",Toast.LENGTH_SHORT).show();
                new DatePickerDialog(UserInfosActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Parts are joined without padding: the dialog's default of year 1990,
                        // month index 0, day 1 gives "199011".
                        birth = String.format("%d%d%d",year,monthOfYear+1,dayOfMonth);
                        etYear.setText(birth);
                    }
                },1990,0,1).show();

            }
        });
    }

    /**
     * Requests an upload signature with fixed bucket, key and expiry parameters and keeps the
     * response's data field in sign; on a parse failure the toast shows the server message if the
     * bean was built, else a generic failure text.
     */
    private void getUploadImageSign() {

        OkHttpUtils
                .get()
                .url(URL_GETSIGN)
                .addParams("expired", "3000000")
                .addParams("once", "0")
                .addParams("bucketName", "mooc")
                .addParams("remotePath", "")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response,BaseBean.class);
                            sign = baseBean.data;

                        }catch (Exception e){
                            if (baseBean != null){
                                Toast.makeText(context,baseBean.message,Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context,"获取上传签名失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

    }

    //初始化控件
    private void assignViews() {
        // Binds each widget; etYear and etPhone start disabled, and only etYear can be enabled
        // later, by initViews.
        tvUserphoto = (CircleImageView) findViewById(R.id.tv_userphoto);

        imageView11 = (ImageView) findViewById(R.id.imageView11);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etName = (EditText) findViewById(R.id.et_name);

        chengweiTV = (TextView) findViewById(R.id.chengweiTV);
        etChengwei = (EditText) findViewById(R.id.et_chengwei);

        degreeET = (TextView) findViewById(R.id.degreeET);

        etSex = (TextView) findViewById(R.id.et_sex);

        etYear = (TextView)findViewById(R.id.et_year);
        etYear.setEnabled(false);
        etJobtype = (EditText) findViewById(R.id.et_jobtype);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.setEnabled(false);

        etQianming = (EditText) findViewById(R.id.et_qianming);

        rlPhoto = (RelativeLayout)findViewById(R.id.rl_ivPhoto);

        //进度框
        m_pDialog = new ProgressDialog(this);
        // A spinner dialog that the back key cannot dismiss, so it stays until the upload or
        // update path hides it.
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setIndeterminate(false);
        //设置ProgressDialog为是否可以按下回退按键取消
        m_pDialog.setCancelable(false);

    }

    //上传图片
    public void doUploadFile(String destPath, final boolean to_over_write){
        // Checks the file, derives the remote path, queues a FileUploadTask, then starts a thread
        // that waits for the URL and sends the profile update.
        timecurrentTimeMillis = System.nanoTime();
        // Without an existing picked file nothing is queued and no dialog is shown.
        if (uploadFile == null || !uploadFile.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        VideoAttr videoAttr = new VideoAttr() ;
        String srcFilePath  = uploadFile.getAbsolutePath();
        videoAttr.isCheck = false;
        videoAttr.title =uploadFile.getName();
        videoAttr.desc ="cos-video-desc-"+uploadFile.getName();

        m_pDialog.show();
        videoSaveName = uploadFile.getName();
        fileUploadTask = null;

        //获取后缀名
        int idx = videoSaveName.lastIndexOf(".");
        // idx > 0 keeps the dot, so "a.jpg" gives ".jpg"; a name with no dot, or only a leading
        // one, leaves imageFormat at its earlier value.
        if (idx>0) {
            imageFormat = videoSaveName.substring(idx);
        }

        //拼接上传路径
        if (destPath==null) {
            // Month is zero-padded, day is not: month 3, day 7 gives
            // "/image/<year>03/7/<nanoTime><ext>", while month 11 gives "/image/<year>11/7/...".
            if (month< 10) {
                destPath = "/image/"+year+"0"+month+"/"+day+"/"+timecurrentTimeMillis+imageFormat;
            }else{
                destPath = "/image/"+year+month+"/"+day+"/"+timecurrentTimeMillis+imageFormat;
            }
        }

        // The success, failure and progress callbacks each post to mMainHandler, so field and
        // dialog changes run on the main thread.
        fileUploadTask = new FileUploadTask(bucket, srcFilePath, destPath, "", to_over_write,new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(final FileInfo result) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Storing imageUrl is the signal the polling thread waits for.
                        mCurrPhotoInfo = result;
                        imageUrl = mCurrPhotoInfo.url;

                    }
                });
            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing isUpload ends the polling thread without sending an update.
                        isUpload = false;
                        m_pDialog.hide();
                        Toast.makeText(getApplicationContext(), (errorCode + " msg:" + errorMsg), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onUploadProgress(final long totalSize, final long sendSize) {
                final long progress = ((long) ((100 * sendSize) / (totalSize * 1.0f)));

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long progress = ((long) ((100 * sendSize) / (totalSize * 1.0f)));
                        m_pDialog.setMessage("上传中" );
                    }
                });

            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

        });
        // Authorizes the task with the signature fetched during initPage.
        fileUploadTask.setAuth(sign);
        // Set before queuing so the polling thread started below enters its loop.
        isUpload = true;
        mFileUploadManager.upload(fileUploadTask);

        //上传图片成功之后 调用更新信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checks every 100 ms until a URL appears or an upload failure clears isUpload;
                // the update is sent from this background thread, and an interrupt ends the loop.
                while (isUpload){
                    if(imageUrl != null){
                        photoUrl = imageUrl;
                        if (photoUrl == null){
                            photoUrl = "";
                        }
                        if (birth == null){
                            birth = "";
                        }
                        // Sends the new photoUrl together with the form values captured when save
                        // was pressed.
                        loadUserInfo();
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

    }

    /**
     * Posts every profile field with memberId, toKen and phase; code 1 shows success, posts a
     * MsgBean on EventBus for subscribers and finishes the page, while code 0 with the "请登录"
     * message opens LoginActivity and calls MyActivityManager.finishAll().
     */
    public void loadUserInfo(){

        OkHttpUtils
                .post()
                .url(URL_UPINFO)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("nickname", nickName)
                .addParams("name", name)
                .addParams("gender", gender)
                .addParams("birth", birth)
                .addParams("url", photoUrl)
                .addParams("education", education)
                .addParams("signature", signature)
                .addParams("phase", phase)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        m_pDialog.hide();
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is hidden on every response, also when no upload showed it.
                        m_pDialog.hide();
                        Log.e("json--",response);
                        PersonalBean pb = null;
                        try {
                            pb = GsonUtils.jsonTobean(response,PersonalBean.class);
                            if (pb.code == 1){
                                Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MsgBean("更新信息成功"));
                                finish();
                            }else if(pb.code == 0) {
                                if ("请登录".equals(pb.message)){
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        }catch (Exception e){
                            // A failed parse leaves pb null and shows nothing; pb is non-null only
                            // when the exception comes after parsing.
                            if (pb != null){
                                Toast.makeText(context,pb.message,Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * 暂停 上传
     */
    public void pause() {
        // Skips when no task was created or the task already reached SUCCEED; otherwise pauses it
        // by task id.
        if (fileUploadTask == null || fileUploadTask.getTaskState()==ITask.TaskState.SUCCEED) {
            Toast.makeText(this, "上传任务为空或已经完成.", Toast.LENGTH_SHORT).show();
            return ;
        }
        mFileUploadManager.pause(fileUploadTask.getTaskId());
    }

    /**
     * 选择文件或者图片
     */
    public void chooseFile(Const.FileType fileType) {
        // The picked file comes back through onActivityResult.
        OnClickUplaodFile();
    }

    public void OnClickUplaodFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // The result arrives in onActivityResult under FILESELECT_REQUEST_CODE; with no app to
            // handle the chooser a toast is shown instead.
            startActivityForResult(
                    Intent.createChooser(intent, "请选择一个要上传的文件"),
                    FILESELECT_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or a null Intent are ignored, so path and uploadFile keep their earlier
        // values.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case FILESELECT_REQUEST_CODE: //上传文件返回
                    onFileSelectActivityResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resolves the returned Uri to a file path with TXUtils.getPath, stores it in path and
     * uploadFile, and previews it by decoding the whole file into a Bitmap.
     */
    public void onFileSelectActivityResult(Intent data) {
        try {
            Uri uri = data.getData();
            // path is assigned even when empty; onClickTopRightText only checks it for null, and
            // doUploadFile then decides by uploadFile.
            path = TXUtils.getPath(this, uri);
            if(!TextUtils.isEmpty(path))
            {
                uploadFile = new File(path);
                // decodeFile returns null for data it cannot decode, which clears the preview, but
                // the file is still uploaded on save.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                tvUserphoto.setImageBitmap(bmp);
            }
            else {
                Toast.makeText(this, "选择文件路径为空", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "读取所选文件失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the profile once during page set-up, fills the form and copies each value into the
     * fields that loadUserInfo later sends.
     */
    private void initViews() {
        OkHttpUtils
                .get()
                .url(URL_PERSONAL)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("r=====", response);
                        PersonalBean pb = null;
                        try {
                            pb = GsonUtils.jsonTobean(response,PersonalBean.class);
                            // A code 0 with the "请登录" message leaves for LoginActivity; any other
                            // code 0 reply still goes on to read pb.data, and an exception there
                            // is caught and shows pb.message.
                            if (pb.code == 0) {
                                if ("请登录".equals(pb.message)){
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                    return;
                                }
                            }
                            //设置头像
                            photoUrl = pb.data.image;
                            GlideUtils.showCircleImage(Glide.with(context),context,photoUrl,tvUserphoto);

                            nickName = pb.data.nickName;
                            etNickname.setText(nickName);

                            name = pb.data.name;
                            etName.setText(name);

                            // The server sends the gender label, shown unchanged and mapped to the
                            // same codes as the sex picker.
                            if("女".equals(pb.data.gender)){
                                gender = "0";
                            }else if("男".equals(pb.data.gender)){
                                gender = "1";
                            }else{
                                gender = "";
                            }
                            etSex.setText(pb.data.gender);
                            birth = pb.data.birth;
                            // Only an empty or null birth unlocks the date picker, so the birthday
                            // can be set once.
                            if("".equals(birth) || birth == null){
                                etYear.setEnabled(true);
                            }
                            etYear.setText(birth);
                            etPhone.setText(pb.data.phone);

                            //个性签名
                            signature = pb.data.signature;
                            etQianming.setText(signature);

                            //教育水平
                            education = pb.data.education;
                            degreeET.setText(education);
                        }catch (Exception e){
                            if (pb != null){
                                Toast.makeText(context,pb.message,Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }
}
