/*
 * Composes and publishes a community post from a title, a body, a category picked through
 * PostTagActivity, and images picked from the album screen or taken with the camera, all held in
 * the shared Bimp.tempSelectBitmap list. On publish the inputs are checked first. With no images
 * the post is sent at once. Otherwise each image is uploaded to cloud storage using a signature
 * requested when the page starts, and each returned URL goes into the imageUrl slot at that
 * image's list index. A background thread polls until every slot is filled and then posts. Leaving
 * the screen through shiFangResource clears the shared list and recycles the static placeholder
 * bitmap.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.community.choiceimage.AlbumActivity;
import com.cyteren.moocsapp.index.community.choiceimage.Bimp;
import com.cyteren.moocsapp.index.community.choiceimage.FileUtils;
import com.cyteren.moocsapp.index.community.choiceimage.ImageItem;
import com.cyteren.moocsapp.index.community.choiceimage.PublicWay;
import com.cyteren.moocsapp.index.community.choiceimage.Res;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

public class LaunchTopicActivity extends BaseActivity {



    private Context context;
    private String toKen;
    private String memberId;
    private String URL_LAUNCH="http://203.0.113.10/WisdomMOOC/rest/post/save.do";
    /**
     * Holds up to ten uploaded image URLs, indexed by the image's position in
     * Bimp.tempSelectBitmap. An empty string marks a slot with no URL yet, and all ten are joined
     * into the urls parameter. Upload callbacks and the polling thread both use the array, so
     * every access is synchronized on it.
     */
    private String [] imageUrl = {"","","","","","","","","","",};
    /**
     * Keeps the polling thread in doUploadFile running. Either a failed upload or a complete set
     * of URLs clears it, and it is volatile so the loop on another thread sees that change.
     */
    private volatile boolean isUpLoadImage = true;
    private File uploadFile = null;

    private ProgressDialog m_pDialog = null;
    private String videoSaveName = null;
    private FileUploadTask fileUploadTask= null;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Upload authorization from the getSign response's data field. It stays null until that
     * response arrives and is given to each FileUploadTask.
     */
    private String sign = null;
    private  String appid= null;
    private String bucket= null;
    private String persistenceId = null;
    private  UploadManager mFileUploadManager= null;

    private Time time;
    private EditText tvTitle;
    private TextView tvTitleSum;
    private EditText tvContent;
    private TextView tvContentSum;
    private TextView tvBiaoqian;
    private TextView imageCount;
    private ImageView ivPhotos;
    private ImageView ivCamera;
    private CheckBox cb_keyborad;

    private String URL_GETSIGN="http://203.0.113.10/WisdomMOOC/rest/member/getSign.do";
    private String imageFormat;
    private int year;
    private int month;
    private int day;
    private String title;
    private String content;
    private String categoryId;

    /**
     * Binds the form views and sends clicks on the tag, album and camera views to onClickEvent
     * through the base class. It also attaches the keyboard toggle and the live character
     * counters.
     */
    private void assignViews() {
        tvTitle = (EditText) findViewById(R.id.tv_title);
        tvTitleSum = (TextView) findViewById(R.id.tv_title_sum);
        tvContent = (EditText) findViewById(R.id.tv_content);
        tvContentSum = (TextView) findViewById(R.id.tv_content_sum);
        tvBiaoqian = (TextView) findViewById(R.id.tv_biaoqian);
        imageCount = (TextView) findViewById(R.id.image_count);
        ivPhotos = (ImageView) findViewById(R.id.iv_photos);
        ivPhotos.setOnClickListener(this);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivCamera.setOnClickListener(this);
        cb_keyborad = (CheckBox) findViewById(R.id.cb_keyborad);

        tvBiaoqian.setOnClickListener(this);

        // Checking the box shows the soft keyboard and unchecking it hides it.
        cb_keyborad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    AppUtils.showSoftInput(LaunchTopicActivity.this);
                }else {
                    AppUtils.closeSoftInput(LaunchTopicActivity.this);
                }
            }
        });
        tvTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a counter against the limit of 20; nothing here shortens the text. For
                // example, five characters show "5/20".
                tvTitleSum.setText(s.toString().length() + "/20");
            }
        });
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter for the body against 2000; for example, 150 characters show
                // "150/2000".
                tvContentSum.setText(s.toString().length() + "/2000");

            }
        });

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_launch_comm;
    }

    @Override
    protected String setOnTopTitle() {
        return "发起话题";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, so the bottom inputs stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView tv_right = (TextView) getTopRightText();
        tv_right.setText("发表");
        tv_right.setTextColor(getResources().getColor(R.color.appthemecolor));
    }

    @Override
    protected void initPage() {
        Res.init(this);
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);
        context = getApplicationContext();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        time=new Time("GMT+8");
        time.setToNow();
        year = time.year;
        // Time.month counts from zero, so one is added; for example, a stored 2 becomes month 3.
        month=time.month + 1;
        day=time.monthDay;
        getUploadImageSign();

        assignViews();

        appid = "YOUR_APP_ID";
        bucket = "mooc";
        persistenceId = "TOPICMOOC";
        mFileUploadManager = new UploadManager(this,appid, Const.FileType.File, persistenceId);

        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setIndeterminate(false);
        // A non-cancelable spinner covers the upload-and-post sequence. It is hidden by the upload
        // failure handler and by both outcomes of the post request.
        m_pDialog.setCancelable(false);

    }

    /**
     * On success sign takes the response's data field. If parsing fails after a bean was produced,
     * its message is toasted. If no bean was produced, nothing is shown and sign keeps its
     * previous value.
     */
    private void getUploadImageSign() {
        OkHttpUtils.get()
                .url(URL_GETSIGN)
                .addParams("expired","3000000")
                .addParams("once","0")
                .addParams("bucketName","mooc")
                .addParams("remotePath","")
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            sign = baseBean.data;
                        } catch (Exception e) {
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onClickTopLeftBtn(View v) {
        shiFangResource();
        finish();

    }

    @Override
    protected void onClickTopRightText(View v) {
         title = tvTitle.getText().toString();
         content = tvContent.getText().toString();
        if(title == null || "".equals(title)){
            Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content == null || "".equals(content)) {
            Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (categoryId == null || "".equals(categoryId)) {
            Toast.makeText(context, "请选择帖子类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if(Bimp.tempSelectBitmap.size() > 0){
            doUploadFile(null, true);
        }else {
            LaunchTopic();
        }

    }

    /**
     * Resets the URL slots and the flag, then builds one FileUploadTask per selected image and
     * hands it to the upload manager, which runs the tasks asynchronously. A missing file shows a
     * toast and returns, but tasks already submitted keep running. destPath is not read, while
     * to_over_write goes to every task. After submission a new thread polls allImagesUploaded and
     * calls LaunchTopic from that thread.
     */
    public void doUploadFile(String destPath, boolean to_over_write) {
        isUpLoadImage = true;
        synchronized (imageUrl) {
            // Clears URLs left from an earlier attempt so they cannot count as already uploaded.
            Arrays.fill(imageUrl, "");
        }
        m_pDialog.show();

        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            final int fFileIdx = 0;
             // This System.nanoTime reading becomes the remote file name for this image.
             timecurrentTimeMillis= System.nanoTime();
            uploadFile = new File(Bimp.tempSelectBitmap.get(i).getImagePath());
            if (uploadFile == null || uploadFile.exists() == false) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
                m_pDialog.hide();
                return;
            }

            /*
             * 上传视频文件属性
			 */
            VideoAttr videoAttr = new VideoAttr();
            String srcFilePath = uploadFile.getAbsolutePath();
            videoAttr.isCheck = false;
            videoAttr.title = uploadFile.getName();
            videoAttr.desc = "cos-video-desc-" + uploadFile.getName();
            videoSaveName = uploadFile.getName();
            fileUploadTask = null;

            // Takes the extension from the last dot, dot included; for example, "IMG_1.jpg" gives
            // ".jpg". With no dot, or a dot at index 0, imageFormat keeps its previous value,
            // which is null before any match.
            int idx = videoSaveName.lastIndexOf(".");
            if (idx > 0) {
                imageFormat = videoSaveName.substring(idx);
            }
            String remotePath = null;
            if (fFileIdx == 0) {
                // The month is padded to two digits but the day is not. For example, year Y, month
                // 3 and day 7 give "/post/Y03/7/<nanos>.jpg", while month 11 gives
                // "/post/Y11/7/<nanos>.jpg".
                if(month < 10) {
                    remotePath = "/post/" + year + "0" + month + "/"+ day + "/" + timecurrentTimeMillis + imageFormat;
                }else{
                    remotePath = "/post/" + year + month + "/"+ day + "/" + timecurrentTimeMillis + imageFormat;
                }
            }

            // A copy of the loop index, so the callback writes its URL into the slot for this
            // image.
            final int finalI = i;
            fileUploadTask = new FileUploadTask(
                    bucket,
                    srcFilePath,
                    remotePath,
                    "",
                    to_over_write,
                    new IUploadTaskListener() {

                        @Override
                        public void onUploadSucceed(final FileInfo result) {
                            synchronized (imageUrl) {
                                // Filling the slot is what the polling thread waits for; it
                                // finishes once every slot up to the selected count is non-empty.
                                imageUrl[finalI] = result.url;
                            }
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onUploadStateChange(ITask.TaskState state) {

                        }

                        @Override
                        public void onUploadProgress(final long totalSize,
                                                     final long sendSize) {
                            long progress = (long) ((100 * sendSize) / (totalSize * 1.0f));
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    long progress = (long) ((100 * sendSize) / (totalSize * 1.0f));
                                    m_pDialog.setMessage("发表中");
                                }
                            });
                        }

                        @Override
                        public void onUploadFailed(final int errorCode,
                                                   final String errorMsg) {
                            // Any single failure ends the polling loop, so nothing is posted for
                            // this attempt. Hiding the dialog and the toast are posted to the main
                            // thread because this callback may run on another thread.
                            isUpLoadImage = false;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    m_pDialog.hide();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            errorCode + " msg:"
                                                    + errorMsg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
            // The task is authorized with whatever sign holds now, which is null if the signature
            // response has not arrived yet.
            fileUploadTask.setAuth(sign);
            //上传任务提交给上传管理器
            mFileUploadManager.upload(fileUploadTask);

        }
        // Spins without pausing until the flag drops, and LaunchTopic then runs on this background
        // thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isUpLoadImage) {
                    if (allImagesUploaded()) {
                        isUpLoadImage = false;
                        LaunchTopic();
                    }
                }
            }
        }).start();

    }

    /**
     * Returns true when every slot from 0 up to the selected image count holds a non-empty URL.
     * With no images selected it returns true at once.
     */
    private boolean allImagesUploaded() {
        synchronized (imageUrl) {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                if ("".equals(imageUrl[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Sends the credentials, title, body and category. urls joins all ten slots with commas, so
     * unused slots appear as empty entries; for example, two images give "u1,u2,,,,,,,,". Code 1
     * clears the selection and closes the screen. Code 0 with the login message opens
     * LoginActivity and finishes every activity tracked by MyActivityManager. Any other code only
     * hides the dialog.
     */
    public void LaunchTopic() {

        OkHttpUtils
                .post()
                .url(URL_LAUNCH)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("title",title)
                .addParams("content",content)
                .addParams("categoryId", categoryId)
                .addParams("urls", imageUrl[0] + "," + imageUrl[1] + "," + imageUrl[2] + "," + imageUrl[3] + "," + imageUrl[4] + "," + imageUrl[5] + "," + imageUrl[6] + "," + imageUrl[7] + "," + imageUrl[8] + "," + imageUrl[9])
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        m_pDialog.hide();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        m_pDialog.hide();

                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
                                Bimp.tempSelectBitmap.clear();
                                m_pDialog.dismiss();
                                finish();
                            } else if (baseBean.code == 0) {
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        } catch (Exception e) {
                            // Reached when parsing fails or when a null bean is dereferenced. A
                            // toast appears only if a bean was actually parsed.
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * The placeholder image decoded in initPage. It is static, so every instance shares it, and it
     * is recycled in onStop and shiFangResource.
     */
    public static Bitmap bimap ;
    private static final int TAKE_PICTURE = 1;
    private String fileName;

    private long timecurrentTimeMillis;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }
            shiFangResource();
            finish();

        }
        return true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the camera or album screen covers this one. Only
        // initPage decodes bimap again.
        if(bimap != null && !bimap.isRecycled()){
            bimap.recycle();
            bimap = null;
        }

        System.gc();
    }
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_biaoqian:
                Intent tagIntent = new Intent(this, PostTagActivity.class);
                tagIntent.putExtra("isAction", 0);
                startActivityForResult(tagIntent, 100);
                break;
            case R.id.iv_photos:
                Intent intent = new Intent(this, AlbumActivity.class);
                this.startActivity(intent);
                break;
            case R.id.iv_camera:
                photo();
                break;
        }
    }

    public void photo() {
        // The camera writes the full photo to a file under FileUtils.SDPATH named with the current
        // milliseconds. fileName is kept so onActivityResult can decode that same file.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName = String.valueOf(System.currentTimeMillis()) + ".JPEG";
        Uri uri = Uri.fromFile(new File(FileUtils.SDPATH, fileName));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                try {
                    // A photo is added only when fewer than ten images are selected and the camera
                    // reported success, which matches the ten URL slots.
                    if (Bimp.tempSelectBitmap.size() < 10 && resultCode == RESULT_OK) {

                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(FileUtils.SDPATH + fileName);
                        BitmapFactory.Options options=new BitmapFactory.Options();
                        options.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片为原来的四分之一
                        Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.SDPATH + fileName,options);

                        takePhoto.setBitmap(bitmap);
                        Bimp.tempSelectBitmap.add(takePhoto);
                    }
                    break;
                } catch (Exception e) {

                }
                break;
            // PostTagActivity always returns result code 101 with both extras, and its result is
            // handled under request code 100. A back press there returns empty strings, which
            // clears categoryId, so publishing asks for a type again.
            case 100:
            case 101:
                tvBiaoqian.setText(data.getStringExtra("POSTTAG"));
                categoryId = data.getStringExtra("POSTID");
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the preview and count from the shared list, which the album screen or the
        // camera may have changed while this screen was hidden.
        if (Bimp.tempSelectBitmap.size() > 0) {
            ivPhotos.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
            imageCount.setText("" + Bimp.tempSelectBitmap.size());
        }else {
            ivPhotos.setImageResource(R.drawable.plugin_camera_no_pictures);
            imageCount.setText("0");
        }
    }

    /**
     * Clears the shared selection, resets Bimp.max, recycles the placeholder and finishes the
     * screens listed in PublicWay.activityList. Any exception is swallowed, so closing the screen
     * still goes ahead.
     */
    public void shiFangResource(){
        try {
            Bimp.tempSelectBitmap.clear();
            Bimp.max = 0;
            if(bimap != null && !bimap.isRecycled()){
                bimap.recycle();
                bimap=null;
            }
            for(int i=0;i<PublicWay.activityList.size();i++){
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }

            System.gc();
        }catch (Exception e){
        }
    }
}
