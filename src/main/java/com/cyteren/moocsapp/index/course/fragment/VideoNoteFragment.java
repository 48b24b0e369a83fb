/*
 * Lists notes for one course in pages of ten, with pull-to-refresh and load-more. initData reads
 * courseId and stored credentials, binds the list and adapter, loads page 1 and installs the
 * refresh listener. Each response appends to the shared data list, which is handed to the adapter
 * again; refresh and the note or like event both clear that list and restart at page 1, while
 * load-more advances page.
 */
package com.cyteren.moocsapp.index.course.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.VideoNoteBean;
import com.cyteren.moocsapp.index.course.adapter.VideoNoteListAdapter;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoNoteFragment extends BaseFragment {


    private Context context;

    private String memberId;

    private String toKen;

    private  String courseId;

    /**
     * Current page, starting at 1; load-more raises it before requesting and a failed load-more
     * lowers it back.
     */
    private int page=1;

    private ListView listview;

    private XRefreshView xRefresh;

    /**
     * Accumulates every page loaded since the last reset; only refresh and the event handler clear
     * it.
     */
    private List data;

    private VideoNoteListAdapter videoNoteListAdapter;


    private String URL_NOTE = "http://203.0.113.1/WisdomMOOC/rest/note/getNoteList.do";


    /**
     * ThreadMode.MAIN makes this run on the main thread whatever its name suggests. Messages
     * saying a note was saved or a like succeeded reload the list from page 1; any other message
     * is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {


        //判断传递的信息
        String message = msg.getMsg();

        Log.d("VideoNoteFragment", message);

        if(TextUtils.equals(message,"笔记成功") || TextUtils.equals(message,"赞成功")){

            // Clearing and handing the empty list to the adapter first blanks the view while page
            // 1 reloads.
            data.clear();
            videoNoteListAdapter.setList(data);

            page = 1;

            initList(page);


        }
    }

    private void assignViews() {

        listview = (ListView) view.findViewById(R.id.listview);

        xRefresh = (XRefreshView) view.findViewById(R.id.x_refresh);

        // Both pull-down refresh and pull-up load-more are turned on; the listener set in initData
        // handles them.
        xRefresh.setPullRefreshEnable(true);

        xRefresh.setPullLoadEnable(true);

        // Must exist before initList runs, because the response callback appends to it.
        data = new ArrayList();

        videoNoteListAdapter = new VideoNoteListAdapter(context);

        listview.setAdapter(videoNoteListAdapter);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_videonote,null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        context = getContext();

        courseId = getArguments().getString("courseId");

        memberId = SharedPreferencesUtils.getString(context, "memberId", "");

        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        assignViews();

        initList(page);

        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The reset and reload run after a fixed 2 second delay, and stopRefresh is called
                // right after the request is sent, not when it returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page =1;
                        data.clear();
                        videoNoteListAdapter.setList(data);
                        initList(page);


                        xRefresh.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onRelease(float direction) {


            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Example: after page 2 has loaded, load-more requests page 3; if that
                        // fails, onError drops page back to 2 so the next load-more asks for 3
                        // again.
                        page++;

                        initList(page);

                        xRefresh.stopLoadMore();
                    }
                }, 1000);

            }
        });

    }

    /**
     * The parameter page is captured by the callbacks, so they can tell which request they belong
     * to, separately from the field of the same name.
     */
    public void initList(final int page){
        OkHttpUtils.get()
                .url(URL_NOTE)
                .addParams("memberId",memberId)
                .addParams("courseId",courseId)
                .addParams("page",page+"")
                .addParams("count","10")
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only when this request was the latest load-more; a failed
                        // page 1, or an older request whose page no longer matches the field,
                        // leaves the counter alone.
                        if (page > 1 && page == VideoNoteFragment.this.page) {
                            VideoNoteFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        VideoNoteBean videoNoteBean =null;

                        try{
                            videoNoteBean = GsonUtils.jsonTobean(response, VideoNoteBean.class);

                            // Appends this page's notes to everything loaded so far; a parse error
                            // or a missing notes list is caught below and leaves the list
                            // unchanged without any message.
                            data.addAll(videoNoteBean.data);


                            videoNoteListAdapter.setList(data);


                        }catch (Exception e){

                        }

                    }
                });
    }



}
