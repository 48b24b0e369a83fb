/*
 * Lists the current account in row 0 and linked parent accounts after it. The constructor requests
 * the linked members with the saved memberId and toKen. Success appends them and refreshes, while
 * a login-required reply opens login and closes the tracked screens. Until the reply arrives only
 * row 0 shows.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.IdManagerBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//设置-账号管理列表Adapter（第一行为当前账号，其后为关联的家长账号）
public class AccoutManageListAdapter extends BaseAdapter {
    private String URL_PARENT = "http://203.0.113.10/WisdomMOOC/rest/member/getLinkedMemberList.do";
    private Context context;
    private LayoutInflater layoutInflater;
    private List<IdManagerBean.DataBean> parentData = new ArrayList<>();

    public AccoutManageListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Missing saved values are sent as empty strings; the reply comes back asynchronously,
        // after the constructor returns.
        OkHttpUtils.get().url(URL_PARENT)
                .addParams("memberId", SharedPreferencesUtils.getString(context, "memberId", ""))
                .addParams("toKen", SharedPreferencesUtils.getString(context, "toKen", ""))
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IdManagerBean idManagerBean = GsonUtils.jsonTobean(response, IdManagerBean.class);
                        // code 1 is success; rows are appended to whatever the list already holds.
                        if (idManagerBean != null && idManagerBean.code == 1) {
                            parentData.addAll(idManagerBean.data);
                            notifyDataSetChanged();
                        } else if (idManagerBean != null && "请登录".equals(idManagerBean.message)) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                            MyActivityManager.finishAll();
                        }
                    }
                });
    }

    @Override
    public int getCount() {
        // One fixed row plus the linked members: with 2 linked accounts this gives 3 rows.
        return 1 + parentData.size();
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one past the fixed row, so position 2 reads parentData.get(1); position 0
        // yields null.
        return position == 0 ? null : parentData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the image, the name and iv_right are all reset
        // below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.myid_item, null);
        }
        IdManagerBean.DataBean dataBean = (IdManagerBean.DataBean) getItem(position);
        // A null item marks row 0, which shows the saved ivMyPhoto and tvMyname values instead of
        // a member's.
        GlideUtils.showCircleImage(Glide.with(context), context, dataBean == null
                ? SharedPreferencesUtils.getString(context, "ivMyPhoto", "") : dataBean.image, (ImageView) convertView.findViewById(R.id.iv_userphoto));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(dataBean == null
                ? SharedPreferencesUtils.getString(context, "tvMyname", "") : dataBean.name);
        // iv_right shows only on the current-account row.
        convertView.findViewById(R.id.iv_right).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
