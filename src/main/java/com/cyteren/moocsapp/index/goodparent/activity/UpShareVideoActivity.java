/*
 * Uploads a recorded video file to cloud storage and then registers its URL with the server as a
 * shared video. On start it reads the local path and a default title from the intent, builds the
 * upload manager and a spinner dialog, and requests an upload signature in the background. Tapping
 * the top-right text starts a FileUploadTask authorised with that signature; upload callbacks are
 * posted to the main thread, where progress updates the dialog text and success calls saveVideo.
 * saveVideo posts member credentials, parent id, title and URL, then closes the screen on success
 * or sends the user to login.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * 上传录制好的分享视频
 */
public class UpShareVideoActivity extends BaseActivity {
    private Context context;
    private EditText etTitle;
    private ProgressDialog m_pDialog;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread, where the dialog and
     * toasts may be touched.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UploadManager mFileUploadManager;
    /**
     * Null until the signature request succeeds and parses; the upload button checks this before
     * starting.
     */
    private String sign;
    private String path;
    private String URL_GETSIGN = "http://203.0.113.10/WisdomMOOC/rest/member/getSign.do";
    private String URL_SAVE = "http://203.0.113.10/WisdomMOOC/rest/good/saveShareMedia.do";

    @Override
    protected int setLayout() {
        return R.layout.activity_upsharevideo;
    }

    @Override
    protected String setOnTopTitle() {
        return "上传视频";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void initPage() {
        context = this;
        // Local file path of the video; it is read once here and used as the upload source.
        path = getIntent().getStringExtra("path");
        etTitle = (EditText) findViewById(R.id.et_title);
        etTitle.setText(getIntent().getStringExtra("fileName"));
        TextView rightText = (TextView) getTopRightText();
        rightText.setText("上传");
        rightText.setTextColor(getResources().getColor(R.color.appthemecolor));

        mFileUploadManager = new UploadManager(this, "YOUR_APP_ID", Const.FileType.File, "VIDEOMOOC");
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be dismissed by the user, so it stays up until failure or the save
        // response closes it.
        m_pDialog.setCancelable(false);
        // Requested right away so the signature is usually ready by the time the user taps upload.
        getUploadSign();
    }

    private void getUploadSign() {
        OkHttpUtils.get()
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
                        // On failure only a toast appears; sign stays null, so the next tap asks
                        // again.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The signature is the data field of the parsed response; a parse
                            // error is only printed and leaves sign unchanged.
                            sign = GsonUtils.jsonTobean(response, BaseBean.class).data;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onClickTopRightText(View view) {
        // Without a signature the upload cannot be authorised, so the tap just starts another
        // request and waits for a later tap.
        if (sign == null) {
            Toast.makeText(context, "正在获取上传签名,请稍后再试", Toast.LENGTH_SHORT).show();
            getUploadSign();
            return;
        }
        m_pDialog.setMessage("上传中");
        m_pDialog.show();
        // The pattern gives a six-digit year-month folder and a day folder of one or two digits,
        // then the nanoTime value as the file name with an .mp4 suffix.
        String remotePath = "/video/" + new SimpleDateFormat("yyyyMM/d").format(new Date()) + "/" + System.nanoTime() + ".mp4";
        FileUploadTask fileUploadTask = new FileUploadTask("mooc", path, remotePath, "", true,
                new IUploadTaskListener() {
                    @Override
                    public void onUploadSucceed(final FileInfo result) {
                        // Hands the stored file's URL to saveVideo on the main thread; the dialog
                        // stays up until the save request answers.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                saveVideo(result.url);
                            }
                        });
                    }

                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                    }

                    @Override
                    public void onUploadProgress(final long totalSize, final long sendSize) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The product 100 * sendSize is computed as a long, then divided
                                // as float; 512 of 2048 bytes gives 51200 / 2048.0 = 25, shown as
                                // 25%.
                                m_pDialog.setMessage("上传中 " + (long) (100 * sendSize / (totalSize * 1.0f)) + "%");
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(final int errorCode, final String errorMsg) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Failure closes the dialog at once, since no save request
                                // follows.
                                m_pDialog.dismiss();
                                Toast.makeText(context, errorCode + " msg:" + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
        // The signature must be attached before the task is queued.
        fileUploadTask.setAuth(sign);
        mFileUploadManager.upload(fileUploadTask);
    }

    /**
     * 视频传到存储后,把地址登记为分享视频
     */
    private void saveVideo(String url) {
        // Runs after the storage upload succeeds and reports the result to the server using the
        // stored member id and token.
        OkHttpUtils.post().url(URL_SAVE)
                .addParams("key", "mooc")
                .addParams("memberId", SharedPreferencesUtils.getString(context, "memberId", ""))
                .addParams("toKen", SharedPreferencesUtils.getString(context, "toKen", ""))
                .addParams("parId", getIntent().getStringExtra("parId"))
                .addParams("title", etTitle.getText().toString().trim())
                .addParams("url", url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        m_pDialog.dismiss();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed first so the spinner closes whatever the response says.
                        m_pDialog.dismiss();
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // A code of 1 means success and closes the screen.
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if ("请登录".equals(baseBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            } else {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A body that fails to parse only prints the error; the dialog is
                            // already closed, so the screen stays open with no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
