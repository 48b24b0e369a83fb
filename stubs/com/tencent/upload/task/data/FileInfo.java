// Stand-in for the Tencent cloud upload SDK's FileInfo (com.tencent.upload.task.data): where the uploaded file is served.
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
}
