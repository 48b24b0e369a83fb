/*
 * Shows the courses of one special topic and caches the chosen videos on external storage after
 * the user pays points for them. initPage reads the login values and any saved cache list, then
 * calls initList to fill the shared `data` list. The submit button leads through QueryScore, a
 * confirm dialog and DeductScore to LoadVideo, which calls DowenLoadVideo for each selected
 * course. The fields `num`, `data`, `adapter.selectedIndexs`, `path` and `videoList` carry state
 * between these steps. Each cached video is recorded as JSON under the preference key
 * "LoadVideoInfo".
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.LoadVideoInfoBean;
import com.cyteren.moocsapp.bean.PointBean;
import com.cyteren.moocsapp.bean.VideoDetailBean;
import com.cyteren.moocsapp.bean.VideoZhuantiBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.adapter.VideoCacheListAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoCacheActivity extends BaseActivity {
    private TextView titleTV, allTV, submitTV;
    private ListView listview;
    private Context context;
    private String specialId;
    private String memberId;
    private String toKen;

    private String URL_ZHUANTI = "http://203.0.113.10/WisdomMOOC/rest/special/getSpecialCourses.do";                    //专题视频列表

    /**
     * Raw JSON of the saved cache list, or null when nothing has been saved under "LoadVideoInfo"
     * yet.
     */
    private String LoadVideoInfo;
    private LoadVideoInfoBean loadVideoInfoBean;

    private List<VideoZhuantiBean.DataBean.CoursesBean> data;
    private VideoCacheListAdapter adapter;


    /**
     * Entries for cached videos: either empty or loaded from the saved JSON. DowenLoadVideo
     * appends one entry per started download and saves the whole list again.
     */
    private List<LoadVideoInfoBean.ContentBean> videoList;

    /**
     * Set by the submit handler, then read by QueryScore for the price, by DeductScore for "count"
     * and by LoadVideo for the loop bound.
     */
    private int num;          //将要下载的视频数量
    private int count;        //未解锁视频的数量
    private int sum;          //总积分
    private int price;        //每个视频所需积分
    /**
     * Comma-joined course ids that DeductScore builds and sends as the "ids" parameter.
     */
    private String ids;

    /**
     * Starts as the storage root; LoadVideo turns it into the moocvideo folder with a trailing
     * slash before any download uses it.
     */
    private String path;
    private String URL_VD = "http://203.0.113.10/WisdomMOOC/rest/course/courseInfo.do";             //播放视频详情
    private String URL_POINT = "http://203.0.113.10/WisdomMOOC/rest/point/getPointInfo.do";          //查询积分
    private String URL_LOAD = "http://203.0.113.10/WisdomMOOC/rest/common/confirmDownload.do";           //确认下载

    /**
     * Detail of the course whose response arrived last; each DowenLoadVideo callback overwrites
     * it.
     */
    private VideoDetailBean.DataBean ctData;

    /**
     * 设置顶部标题栏
     *
     * @return ：显示文字的字符窜
     */
    @Override
    protected String setOnTopTitle() {
        return "视频缓存";
    }

    /**
     * 设置顶部标题栏右边ImageButto是否显示
     *
     * @return ：ture显示，false不显示
     */
    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    /**
     * 设置布局文件资源
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_videocache;
    }


    /**
     * 设置除去顶部标题栏部门的其他布局及初始化操作
     */
    @Override
    protected void initPage() {
        // The application context stays usable for toasts and preferences in callbacks that still
        // arrive after LoadVideo has called finish().
        context = getApplicationContext();
        specialId = getIntent().getStringExtra("specialId");
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        LoadVideoInfo = SharedPreferencesUtils.getString(this, "LoadVideoInfo", null);
        // Views must be bound before the listeners below are attached to them.
        assignViews();
        data = new ArrayList<>();
        videoList = new ArrayList<>();
        // When a list was saved, new downloads append to the earlier entries instead of replacing
        // them.
        if (LoadVideoInfo != null) {
            loadVideoInfoBean = GsonUtils.jsonTobean(LoadVideoInfo, LoadVideoInfoBean.class);
            videoList = loadVideoInfoBean.content;
        }


        // The adapter starts with the empty list; initList later swaps in the server's course
        // list.
        adapter = new VideoCacheListAdapter(this);
        listview.setAdapter(adapter);
        adapter.setList(data);
        initList();
        // Select-all counts courses with isDeblock == 0 and refuses if there are any. With 2 such
        // courses out of 5, the toast reports 2 and nothing is selected. Otherwise every item is
        // selected and the button is disabled.
        allTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isDeblock == 0) {
                        count++;
                    }
                }
                if (count > 0) {
                    Toast.makeText(context, "有" + count + "个视频未解锁，无法全选", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.selectAllItem();
                    allTV.setEnabled(false);
                }
            }
        });
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps num at the list size when the selection holds more indexes than there are
                // courses.
                if (adapter.selectedIndexs.size() > data.size()) {
                    num = data.size();
                } else {
                    num = adapter.selectedIndexs.size();
                }
                if (num == 0) {
                    Toast.makeText(context, "请选择要缓存的视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // getSDPath already shows its own toast when storage is missing, so this returns
                // without one.
                if (getSDPath() == null) {
                    return;
                }
                QueryScore();
            }
        });
    }


    /**
     * 下载视频
     */
    public void LoadVideo() {
        // With root "/storage/emulated/0", path becomes "/storage/emulated/0/moocvideo/". mkdir
        // creates only this one level, which is enough because the root exists.
        path = getSDPath();
        if (path != null) {
            File file = new File(path + "/moocvideo");
            if (!file.exists()) {
                file.mkdir();
            }
            path = file + "/";
        }

        Toast.makeText(context, "开始缓存，请勿关闭软件", Toast.LENGTH_SHORT).show();
        // 创建⼦线程，下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < num; i++) {
                    //同步
                    synchronized (this) {
                        Log.e("缓存值====", i + "");
                        DowenLoadVideo(data.get(adapter.selectedIndexs.get(i)).courseId + "", path);
                    }
                }
            }
        }).start();
        // The activity closes as soon as caching starts; the download callbacks keep running after
        // this.
        finish();
    }


    /**
     * 查询积分
     */

    public void QueryScore() {
        // Both buttons are set before the request, so the response callback only adds the message
        // and shows the dialog. Confirming calls DeductScore.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行确定后的操作
                dialog.dismiss();
                DeductScore();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        //执行取消后的操作
                        dialog.dismiss();
                    }
                });
        OkHttpUtils.get().url(URL_POINT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "down")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                PointBean pointBean = null;
                try {
                    pointBean = GsonUtils.jsonTobean(response, PointBean.class);
                    // The balance must cover price times num. With amount 50 and price 10, num 6
                    // needs 60 and is refused, while num 5 needs exactly 50 and shows the dialog.
                    if (pointBean.code == 1) {
                        sum = pointBean.data.amount;
                        price = pointBean.data.price;
                        if (sum < price * num) {
                            Toast.makeText(context, "积分不足，无法缓存", Toast.LENGTH_SHORT).show();
                        } else {
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle("提示");
                            builder.setCancelable(false);
                            builder.setMessage("总积分:" + sum + ",是否花费" + price * num + ",解锁视频");
                            android.app.AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else if (pointBean.code == 0 && "请登录".equals(pointBean.message)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                } catch (Exception e) {
                    if (pointBean != null) {
                        Toast.makeText(context, pointBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * 扣除积分
     */
    public void DeductScore() {
        // This joins the selected courseIds with commas, so courses 7 and 9 give "7,9".
        for (int i = 0; i < num; i++) {
            if (i == 0)
                ids = data.get(adapter.selectedIndexs.get(i)).courseId + "";
            else
                ids = ids + "," + data.get(adapter.selectedIndexs.get(i)).courseId;
        }


        // Posts the ids and count to confirm the purchase; only a code of 1 goes on to LoadVideo.
        OkHttpUtils.post().url(URL_LOAD)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("ids", ids)
                .addParams("count", num + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response====", response);
                BaseBean baseBean = null;
                try {
                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                    if (baseBean.code == 1) {
                        Log.e("开始缓存====", "开始缓存");
                        LoadVideo();
                    } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                } catch (Exception e) {
                    if (baseBean != null) {
                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    /**
     * 获取视频详情，记录缓存信息并下载视频文件
     */
    public void DowenLoadVideo(String courseId, final String path) {

        // Fetches one course's detail. When it has a video url, the cache entry is recorded first
        // and the file download starts afterwards.
        OkHttpUtils.get().url(URL_VD)
                .addParams("memberId", memberId)
                .addParams("courseId", courseId)
                .addParams("key", "mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response====", response);
                VideoDetailBean videoDetailBean = null;
                try {
                    videoDetailBean = GsonUtils.jsonTobean(response, VideoDetailBean.class);
                    ctData = videoDetailBean.data;

                    Log.e("url========", ctData.url);
                    // Without a url, nothing is recorded or downloaded for this course.
                    if (ctData.url != null) {
                        final String fileName = toFileName(ctData.title) + ".mp4";
                        // The entry keeps the full file path with title, thumbnail, play count and
                        // review count, so the cache list can show the video without a network
                        // call.
                        LoadVideoInfoBean.ContentBean contentBean = new LoadVideoInfoBean.ContentBean(path + fileName, ctData.title, ctData.thumbnail,
                                ctData.totalPlayNum, ctData.reviewNum);
                        Log.e("path===", path + fileName);
                        videoList.add(contentBean);
                        // The whole list is serialized again and overwrites the preference on
                        // every download.
                        loadVideoInfoBean = new LoadVideoInfoBean(videoList);
                        String s = GsonUtils.objectToJsonStr(loadVideoInfoBean);
                        SharedPreferencesUtils.saveString(context, "LoadVideoInfo", s);

                        synchronized (this) {
                            // FileCallBack writes to path plus fileName. A failed request takes the
                            // entry saved above out again and deletes what was written.
                            OkHttpUtils.get().url(ctData.url)
                                    .build()
                                    .execute(new FileCallBack(path, fileName) {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            videoList.remove(contentBean);
                                            SharedPreferencesUtils.saveString(context, "LoadVideoInfo", GsonUtils.objectToJsonStr(new LoadVideoInfoBean(videoList)));
                                            new File(path, fileName).delete();
                                        }

                                        @Override
                                        public void onResponse(File response, int id) {

                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 将视频标题转换为单一文件名（替换路径分隔符）
     */
    private static String toFileName(String title) {
        // String.valueOf turns a null title into "null". Both slash kinds are replaced, so the
        // name cannot form subfolders, as in "A/B\C" to "A_B_C".
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }


    /**
     * 获取SD卡根目录路径，没有SD卡时返回null
     */
    public String getSDPath() {
        // Storage counts as present only when its state is exactly MEDIA_MOUNTED; read-only or
        // unmounted storage yields null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        String sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();//获取跟目录
        } else {
            Toast.makeText(VideoCacheActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
        }
        return sdDir;
    }


    /**
     * Loads the course list for specialId, puts the topic name in the title and replaces `data`
     * with the returned courses. The select-all and submit handlers read this list and the adapter
     * displays it.
     */
    public void initList() {
        OkHttpUtils.get().url(URL_ZHUANTI)
                .addParams("specialId", specialId)
                .addParams("memberId", memberId)
                .addParams("key", "mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                VideoZhuantiBean videoZhuantiBean = null;
                try {
                    videoZhuantiBean = GsonUtils.jsonTobean(response, VideoZhuantiBean.class);
                    titleTV.setText(videoZhuantiBean.data.specialName);
                    // Reassigning the field lets the click handlers see the new list, and setList
                    // gives the same list to the adapter.
                    data = videoZhuantiBean.data.courses;
                    adapter.setList(data);
                } catch (Exception e) {
                    if (videoZhuantiBean != null) {
                        Toast.makeText(context, videoZhuantiBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Looks up the title, list and both action views from the layout set by setLayout.
     */
    private void assignViews() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        listview = (ListView) findViewById(R.id.listview);
        allTV = (TextView) findViewById(R.id.allTV);
        submitTV = (TextView) findViewById(R.id.submitTV);
    }
}
