// Stand-in for the Tencent cloud upload SDK's FileUploadTask (com.tencent.upload.task.impl): posts one file to the upload host as multipart.
package com.tencent.upload.task.impl;

import com.google.gson.Gson;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileUploadTask implements ITask {
    private static final String UPLOAD_URL = "http://upload.stand.in/upload/";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int taskId = NEXT_ID.getAndIncrement();
    private final String bucket;
    private final String srcFilePath;
    private final String destPath;
    private final boolean overwrite;
    private final IUploadTaskListener listener;
    private volatile TaskState taskState;
    private String auth;
    private Call call;

    /**
     * bizAttr is dropped in this stub; the file goes whole in one multipart POST to a fixed host
     * rather than through the SDK's own storage service.
     */
    public FileUploadTask(String bucket, String srcFilePath, String destPath, String bizAttr, boolean overwrite,
                          IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcFilePath = srcFilePath;
        this.destPath = destPath;
        this.overwrite = overwrite;
        this.listener = listener;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public TaskState getTaskState() {
        return taskState;
    }

    public void start(OkHttpClient client) {
        final File file = new File(srcFilePath);
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sent = 0;
                try (Source source = Okio.source(file)) {
                    long read;
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        sent += read;
                        listener.onUploadProgress(total, sent);
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("bucket", bucket)
                .addFormDataPart("overwrite", String.valueOf(overwrite))
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request.Builder request = new Request.Builder()
                .url(UPLOAD_URL + (destPath.startsWith("/") ? destPath.substring(1) : destPath))
                .post(body);
        if (auth != null) {
            request.header("Authorization", auth);
        }
        setTaskState(TaskState.SENDING);
        call = client.newCall(request.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    setTaskState(TaskState.PAUSED);
                    return;
                }
                setTaskState(TaskState.FAILED);
                // A transport error reports -1 and a non-2xx reply reports the HTTP status, not
                // the SDK's own error codes.
                listener.onUploadFailed(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        setTaskState(TaskState.FAILED);
                        listener.onUploadFailed(response.code(), response.message());
                        return;
                    }
                    FileInfo result = new Gson().fromJson(response.body().string(), FileInfo.class);
                    setTaskState(TaskState.SUCCEED);
                    listener.onUploadSucceed(result);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Cancelling ends the call as PAUSED with no failure callback; to resume, upload must be
     * called again, which sends the whole file from the first byte.
     */
    public void pause() {
        if (call != null) {
            call.cancel();
        }
    }

    private void setTaskState(TaskState taskState) {
        this.taskState = taskState;
        listener.onUploadStateChange(taskState);
    }
}
