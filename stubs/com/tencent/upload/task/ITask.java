// Stand-in for the Tencent cloud upload SDK's ITask (com.tencent.upload.task).
package com.tencent.upload.task;

public interface ITask {
    enum TaskState {
        SENDING, SUCCEED, FAILED, PAUSED
    }

    int getTaskId();

    TaskState getTaskState();
}
