// Stand-in for the Tencent cloud upload SDK's VideoAttr (com.tencent.upload.task): video attributes.
package com.tencent.upload.task;

public class VideoAttr {
    public boolean isCheck;
    public String title;
    public String desc;
}
