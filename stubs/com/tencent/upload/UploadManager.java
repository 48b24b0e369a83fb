// Stand-in for the Tencent cloud upload SDK's UploadManager (com.tencent.upload): runs upload tasks on one okhttp3 client.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.impl.FileUploadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Map<Integer, FileUploadTask> tasks = new ConcurrentHashMap<>();

    /**
     * Every argument is ignored here, though the SDK uses appId to reach the account's storage.
     */
    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
    }

    public void upload(FileUploadTask task) {
        tasks.put(task.getTaskId(), task);
        task.start(CLIENT);
    }

    public void pause(int taskId) {
        FileUploadTask task = tasks.get(taskId);
        if (task != null) {
            task.pause();
        }
    }
}
