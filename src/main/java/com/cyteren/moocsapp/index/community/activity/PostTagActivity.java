/*
 * Fetches a list of tags from the server, shows them in a grid and returns the chosen one to the
 * caller. The isAction extra selects post categories when it is 0 and activity types otherwise.
 * Tapping a tag returns its name and id as POSTTAG and POSTID with result code 101. The top-left
 * button and the back key return both extras empty with the same code, so the caller can treat
 * every exit the same way.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseStringBean;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PostTagActivity extends BaseActivity {

    private Context context;
    private List<BaseStringBean.DataBean> listData;

    private TagAdapter tagAdapter;
    private ImageButton ibTopLeft;
    private String  URL_TYPE="";
    private int isAction;

    @Override
    protected int setLayout() {
        return R.layout.activity_post_tag;
    }

    @Override
    protected String setOnTopTitle() {
        return "话题标签";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        context = getApplicationContext();
        // Defaults to 0 when the caller sends no extra, which selects the post category list.
        isAction = getIntent().getIntExtra("isAction", 0);
        if (isAction == 0) {
            URL_TYPE="http://203.0.113.10/WisdomMOOC/rest/post/getCategoryList.do";
        } else {
            URL_TYPE="http://203.0.113.10/WisdomMOOC/rest/activity/getActivityType.do";
        }
        listData = new ArrayList<>();
        tagAdapter = new TagAdapter(context);
        ibTopLeft = (ImageButton) findViewById(R.id.ib_top_left);
        GridView gvtag = (GridView) findViewById(R.id.gv_tag);
        gvtag.setAdapter(tagAdapter);
        initType();


        gvtag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("POSTTAG", listData.get(position).name);
                // The id is concatenated into a string, so the caller reads POSTID as a string
                // extra.
                intent.putExtra("POSTID",""+ listData.get(position).id);
                setResult(101,intent);
                finish();
            }
        });

        ibTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("POSTTAG","");
                intent.putExtra("POSTID","");
                setResult(101,intent);
                finish();

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held key is handled. Returning true
        // stops the default back handling, which would close the screen without setting this
        // result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("POSTTAG", "");
            intent.putExtra("POSTID", "");
            setResult(101,intent);
            finish();
            return true;// 防止事件向上层传递
        }

        return super.onKeyDown(keyCode, event);
    }

    public void initType() {

        OkHttpUtils
                .get()
                .url(URL_TYPE)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {

                                 Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 BaseStringBean baseStringBean = null;
                                 try {
                                     baseStringBean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                                     // Item clicks index listData by grid position, so this field
                                     // has to hold the same list the adapter shows.
                                     listData = baseStringBean.data;
                                     tagAdapter.setDatas(listData);
                                 } catch (Exception e) {
                                     if (baseStringBean != null) {
                                         Toast.makeText(context, baseStringBean.message, Toast.LENGTH_SHORT).show();
                                     } else {
                                         Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                                     }
                                 }
                             }
                         }

                );

    }

    class TagAdapter extends BaseAdapter {

        private Context ct;
        private List list;


        public TagAdapter(Context ct) {
            this.ct = ct;
        }

        public void setDatas(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override

        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a cell only when no recycled view is offered, then fills in the tag
                // name either way.
                convertView = View.inflate(ct, R.layout.gv_post_tag, null);
            }
            TextView tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            BaseStringBean.DataBean data = (BaseStringBean.DataBean) list.get(position);
            tv_tag.setText(data.name);
            return convertView;
        }


    }
}
