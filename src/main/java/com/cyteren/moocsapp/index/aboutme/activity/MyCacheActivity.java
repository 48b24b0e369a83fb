/*
 * Lists the videos cached on the device, using records stored as JSON under the "LoadVideoInfo"
 * preference key. initPage parses that JSON into videoList, shows the list through
 * MyCacheListAdapter and wires the handlers. A tap opens the entry's path in an external video/mp4
 * viewer. A long press asks for confirmation, deletes the file, removes the row and writes the
 * shortened list back to the same key. videoList is the one list shared by the adapter, the
 * handlers and the saved JSON, so every change to it must be followed by notifyDataSetChanged. The
 * top-right text opens ExplainActivity with EXPLAINTYPE "缓存说明".
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.LoadVideoInfoBean;
import com.cyteren.moocsapp.index.aboutme.adapter.MyCacheListAdapter;
import com.cyteren.moocsapp.index.consult.activity.ExplainActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCacheActivity extends BaseActivity{
    private Context context;
    private ListView listView;
    private XRefreshView xRefreshView;
    private MyCacheListAdapter myCacheListAdapter;
    private LoadVideoInfoBean loadVideoInfoBean;
    private List<LoadVideoInfoBean.ContentBean> videoList;
    private String LoadVideoInfo;


    @Override
    protected int setLayout() {
        return R.layout.fragment_listview;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的缓存";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected boolean setTopLeftTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopLeftBtnText() {
        TextView top_left_tv=(TextView)getTopLeftText();
        top_left_tv.setText("   ");
    }

    @Override
    protected void initPage() {
        // The application context is used for preferences and the adapter; toasts and the dialog
        // use the activity instead.
        context=getApplicationContext();
        LoadVideoInfo = SharedPreferencesUtils.getString(context, "LoadVideoInfo", null);
        // Starts empty so the adapter always has a list, even when no JSON has been saved yet.
        videoList = new ArrayList<>();
        if(LoadVideoInfo != null )
        {
            LoadVideoInfoBean loadVideoInfoBean = GsonUtils.jsonTobean(LoadVideoInfo,LoadVideoInfoBean.class);
            videoList = loadVideoInfoBean.content;
        }
        myCacheListAdapter=new MyCacheListAdapter(context,videoList);
        listView=(ListView) findViewById(R.id.listview);
        listView.setAdapter(myCacheListAdapter);
        xRefreshView=(XRefreshView) findViewById(R.id.x_refresh);
        TextView topRightText=(TextView)getTopRightText();
        topRightText.setText("缓存说明");
        topRightText.setTextColor(getResources().getColor(R.color.appthemecolor));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                // The stored path is parsed directly as a Uri and typed as video/mp4, so any
                // installed app that handles that type can open it.
                Uri uri = Uri.parse(videoList.get(i).path);
                it.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MyCacheActivity.this, "没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialogUtils.show(MyCacheActivity.this, "确定删除缓存?", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order: delete the file, drop the entry, redraw, then persist the list.
                        // The result of delete() is not checked, so the entry is removed even if
                        // the file remains.
                        File deletefile = new File(videoList.get(position).path);
                        deletefile.delete();
                        videoList.remove(position);
                        myCacheListAdapter.notifyDataSetChanged();
                        // The saved JSON is rebuilt from the in-memory videoList, so preferences
                        // now match what is shown on screen.
                        loadVideoInfoBean = new LoadVideoInfoBean(videoList);
                        String toJsonStr = GsonUtils.objectToJsonStr(loadVideoInfoBean);
                        SharedPreferencesUtils.saveString(context, "LoadVideoInfo", toJsonStr);
                    }
                });
                // Returning true consumes the long press, so it does not also fire the tap
                // handler.
                return true;
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms the list is only redrawn from videoList, not reloaded from
                // preferences, and then the refresh header is closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myCacheListAdapter.notifyDataSetChanged();
                        xRefreshView.stopRefresh();
                    }
                },2000);            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {}
                },1000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {}
        });

    }

    @Override
    protected void onClickTopRightText(View view) {
        // ExplainActivity receives "缓存说明" under EXPLAINTYPE to pick which explanation it shows.
        Intent intent=new Intent(this, ExplainActivity.class);
        intent.putExtra("EXPLAINTYPE","缓存说明");
        startActivity(intent);
    }

}
