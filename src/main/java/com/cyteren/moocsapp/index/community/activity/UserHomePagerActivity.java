/*
 * Shows another member's profile: a header with that member's details sits above a paged list of
 * their posts, with buttons to follow or unfollow them and to message them. initPage binds the
 * views, attaches the header, then starts initHead and initList; their callbacks fill the header
 * through addHeadViewData and append posts to the shared list behind the adapter. The data field
 * holds the last loaded header and gates the button clicks. page tracks the last requested page:
 * pull-to-refresh resets it and load-more advances it. initAddAttent and initCancelAttent toggle
 * data.isAttention, the button text and the local fan count, then post a MsgBean on the default
 * EventBus.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.JZAllPostsBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.UserHomeHeadBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.activity.MyFansOrAttentionActivity;
import com.cyteren.moocsapp.index.community.adapter.UserHomePageAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UserHomePagerActivity extends BaseActivity {
    private ListView lvListUserhomepage;
    private XRefreshView xrfRefreshUserhomepage;
    /**
     * Id of the signed-in viewer, read from SharedPreferences; it is compared with the loaded
     * member's id to block following or messaging oneself.
     */
    private String memberId;
    private String toKen;
    private View headView;
    /**
     * Header bean from the latest successful initHead response. It stays null until then, so the
     * follow and message buttons do nothing before it arrives.
     */
    private UserHomeHeadBean.DataBean data;
    /**
     * Backs the adapter and is shared by both pull callbacks. A refresh clears it, and every list
     * response appends to it.
     */
    private List list = new ArrayList<JZAllPostsBean.DataBean>();
    private ImageView ivBack;
    private CircleImageView ivUserphoto;
    private TextView tvUsername;
    private ImageView ivUsersex;
    private TextView tvUsertype;
    private TextView tvUserdj;
    private View textView8;
    private TextView tvGuanzhusum;
    private TextView tvFanssum;
    private TextView tvUserqianming;
    private TextView tvActioncontent;
    private UserHomePageAdapter userHomePageAdapter;
    /**
     * Id of the member whose page this is, taken from the "bememberId" extra and sent with every
     * request.
     */
    private String beMemberId;
    private TextView tvUserdj2;
    private TextView tvAddguanzu;
    private TextView tvMessage;
    private Button bt_guanzhu;
    private Button bt_shixin;

    @Override
    protected int setLayout() {
        return R.layout.activity_user_home_pager;
    }
    @Override
    protected String setOnTopTitle() {
        return "个人主页";
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    /**
     * Last requested post page, starting at 1. Because initList's parameter shadows it, the
     * callback compares the two to tell whether the reply is for the latest page.
     */
    private int page = 1;
    private String URL_HEAD="http://203.0.113.10/WisdomMOOC/rest/member/getMemberInfo.do";
    private String URL_LIST="http://203.0.113.10/WisdomMOOC/rest/post/getPostListByMemberId.do";
    private String URL_ADD="http://203.0.113.10/WisdomMOOC/rest/member/addAttent.do";
    private String URL_CANCEL="http://203.0.113.10/WisdomMOOC/rest/member/cancelAttent.do";

    /**
     * Reads both ids before any request can be made. initPage calls it first because initHead and
     * initList send these values.
     */
    private void assignViews() {
        memberId = SharedPreferencesUtils.getString(this, "memberId", "");
        toKen = SharedPreferencesUtils.getString(this, "toKen", "");
        beMemberId = getIntent().getStringExtra("bememberId");
        xrfRefreshUserhomepage = (XRefreshView) findViewById(R.id.xrf_refresh_userhomepage);
        lvListUserhomepage = (ListView) findViewById(R.id.lv_list_userhomepage);
        bt_guanzhu = (Button) findViewById(R.id.bt_guanzhu);
        // The activity itself is the click listener; onClickEvent below switches on these view
        // ids.
        bt_guanzhu.setOnClickListener(this);
        bt_shixin = (Button) findViewById(R.id.bt_shixin);
        bt_shixin.setOnClickListener(this);
    }

    /**
     * Binds the views of the inflated header, which is not part of the activity layout. It must
     * therefore run on headView before addHeadViewData writes to these fields.
     */
    private void assignHeadViews(View headView) {
        //个人主页用户信息
        ivBack =(ImageView) headView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivUserphoto =(CircleImageView) headView.findViewById(R.id.iv_reply_userphoto);
        tvUsername =(TextView) headView.findViewById(R.id.tv_reply_username);
        ivUsersex =(ImageView) headView.findViewById(R.id.iv_usersex);
        tvUsertype =(TextView) headView.findViewById(R.id.tv_usertype);
        tvUserdj =(TextView) headView.findViewById(R.id.tv_userdj);

        textView8 =(View) headView.findViewById(R.id.textView8);

        tvGuanzhusum =(TextView) headView.findViewById(R.id.tv_guanzhusum);
        tvGuanzhusum.setOnClickListener(this);
        tvFanssum =(TextView) headView.findViewById(R.id.tv_fanssum);
        tvFanssum.setOnClickListener(this);
        tvUserqianming =(TextView) headView.findViewById(R.id.tv_userqianming);
        tvActioncontent =(TextView) headView.findViewById(R.id.tv_actioncontent);
    }

    @Override
    protected void initPage() {
        assignViews();

        // The header is inflated with no parent so it can be handed to the ListView as a header
        // row.
        headView = View.inflate(this, R.layout.headview_userhomepage,null);
        assignHeadViews(headView);

        xrfRefreshUserhomepage.setPullLoadEnable(true);
        xrfRefreshUserhomepage.setPullRefreshEnable(true);

        // The header is added before setAdapter, which older Android versions require for header
        // views.
        lvListUserhomepage.addHeaderView(headView);
        initHead();
        userHomePageAdapter = new UserHomePageAdapter(this,list);
        lvListUserhomepage.setAdapter(userHomePageAdapter);
        initList(page);

        xrfRefreshUserhomepage.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay, resets to page 1, empties the list and adapter, and
                // reloads both header and posts. stopRefresh runs right after the requests start,
                // not when they finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        userHomePageAdapter.setData(list);
                        initList(page);
                        initHead();
                        xrfRefreshUserhomepage.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // After 1000 ms, asks for the next page and appends the result. For example, with
                // page at 2 the next request is for page 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page += 1;
                        initList(page);
                        xrfRefreshUserhomepage.stopLoadMore();
                    }
                }, 1000);
            }


            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

        lvListUserhomepage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    Intent toTipcontent = new Intent(UserHomePagerActivity.this, TopicContentActivity.class);
                    // The header takes row 0, so row 1 maps to list index 0. The post id is passed
                    // to TopicContentActivity as a string.
                    JZAllPostsBean.DataBean dataList = (JZAllPostsBean.DataBean) list.get(position - 1);
                    toTipcontent.putExtra("topicId", dataList.id + "");
                    startActivity(toTipcontent);
                }
            }
        });
    }

    /**
     * Fetches one page of the viewed member's posts and appends it to list. The final page
     * parameter lets the callback tell which page this reply belongs to.
     */
    private void initList(final int page) {
        //OkHttpUtils get请求
        //个人帖子列表
        OkHttpUtils.get()
                .url(URL_LIST)
                .addParams("memberId", memberId)
                .addParams("beMemberId", beMemberId)
                .addParams("page", page + "")
                .addParams("number", 100 + "")
                .addParams("count", 10 + "")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load-more steps page back so the next pull asks for the same
                        // page again. For example, if page is 3 and the request for 3 fails, page
                        // returns to 2 and the next load-more retries 3. A failure on page 1, or a
                        // stale reply for an older page, leaves the counter alone.
                        if (page > 1 && page == UserHomePagerActivity.this.page) {
                            UserHomePagerActivity.this.page -= 1;
                        }
                        Toast.makeText(UserHomePagerActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("所有帖子",response);
                        JZAllPostsBean jzAllPostsBean = null;
                        try {
                            // Parsing and appending share one try. A malformed body, or a null
                            // data field making addAll throw, ends in the generic failure toast.
                            jzAllPostsBean = GsonUtils.jsonTobean(response, JZAllPostsBean.class);
                            list.addAll(jzAllPostsBean.data);
                            // The adapter is only refreshed when something is in the list, so an
                            // empty first page leaves the adapter untouched.
                            if (!list.isEmpty()) {
                                userHomePageAdapter.setData(list);
                            }
                        } catch (Exception e) {
                            Toast.makeText(UserHomePagerActivity.this,"数据加载失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches the viewed member's details, stores them in data and paints the header. It runs at
     * start-up and again on each refresh.
     */
    private void initHead() {
        //OkHttpUtils get请求(获取用户详细信息)
            OkHttpUtils.get()
                    .url(URL_HEAD)
                    .addParams("memberId",memberId)
                    .addParams("beMemberId",beMemberId)
                    .addParams("key", "mooc")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(UserHomePagerActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            UserHomeHeadBean userHomeHeadBean = null;
                            try{
                                userHomeHeadBean = GsonUtils.jsonTobean(response, UserHomeHeadBean.class);
                                // Stored before painting so the button handlers see the newest
                                // follow state. If addHeadViewData then throws, data is already
                                // replaced.
                                data = userHomeHeadBean.data;
                                addHeadViewData(data);
                            }catch (Exception e){
                                Toast.makeText(UserHomePagerActivity.this,"数据加载失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
    }

    /**
     * Local fan count adjusted by ±1 after follow or unfollow, so the header updates without
     * refetching.
     */
    private int attentionCount;
    private void addHeadViewData(UserHomeHeadBean.DataBean data) {

        GlideUtils.showCircleImage(Glide.with(this),this,data.image,ivUserphoto);

        tvUsername.setText(data.name);
        tvGuanzhusum.setText("关注 "+ data.attentionCount);
        tvFanssum.setText("粉丝 "+ data.fansCount);
        tvUserqianming.setText("个性签名："+(data.signature));

        // Seeded from the fan count (not the attention count) because following this member
        // changes their fans. For example, with 5 fans a successful follow shows "粉丝 6".
        attentionCount = data.fansCount;

        // Only the followed state sets the button text; for 0 the text keeps whatever the layout
        // or an earlier unfollow set.
        if (data.isAttention == 1){
            bt_guanzhu.setText("取消关注");
        }

        // Values other than 0 and 1, including 2, leave the gender icon as it was.
        if (data.gender == 0){//女
            ivUsersex.setImageResource(R.drawable.kecheng_gerenzhuye_female_icon);
        } else if (data.gender == 1){//男
            ivUsersex.setImageResource(R.drawable.kecheng_gerenzhuye_male_icon);
        } else if (data.gender == 2){//保密
        }

        //判断是否为志愿者
        if (data.isVolunteer == 0){
            tvUsertype.setVisibility(View.GONE);
        } else if (data.isVolunteer == 1){
            tvUsertype.setVisibility(View.VISIBLE);
        }
        //判断是否为好家长
        if (data.isGoodParent == 0){
            tvUserdj.setVisibility(View.GONE);
        } else if (data.isGoodParent == 1){
            tvUserdj.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClickTopLeftBtn(View v) {
        finish();
    }

    @Override
    protected void onClickEvent(View v) {
        // The base class gets the click first, then the ids handled here.
        super.onClickEvent(v);
        switch (v.getId()) {
            //+关注，取消关注
            case R.id.bt_guanzhu:
                // Ignores the tap until the header has loaded, since the follow state and member
                // id come from data.
                if (data == null) {
                    break;
                }
                // data.memberId is turned into a string before comparing, so the check also works
                // when that field is numeric.
                if (memberId.equals(data.memberId+"")) {
                    Toast.makeText(this,"不能关注自己！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current follow state picks the request: 0 follows and 1 unfollows. Each
                // request updates isAttention on success, so the next tap takes the other branch.
                if (data.isAttention == 0) {
                    initAddAttent();
                }else if (data.isAttention == 1){
                    initCancelAttent();
                }
                break;
            case R.id.bt_shixin:
                if (data == null) {
                    break;
                }
                if (memberId.equals(data.memberId+"")){
                    Toast.makeText(this,"不能给自己发消息！",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    Intent intent = new Intent(this, ImInfosListActivity.class);
                    intent.putExtra("id", data.memberId + "");
                    intent.putExtra("name", data.name);
                    intent.putExtra("phoneUrl", data.image);
                    startActivity(intent);
                }
                break;
            case R.id.tv_guanzhusum:
                // Both the count labels open MyFansOrAttentionActivity for the viewed member. Only
                // ACTIVITY_TYPE differs: "关注" here, "粉丝" below.
                Intent attentionIntent = new Intent(this, MyFansOrAttentionActivity.class);
                attentionIntent.putExtra("ACTIVITY_TYPE","关注");
                attentionIntent.putExtra("Type","fromUserHome");
                attentionIntent.putExtra("bememberId",beMemberId);
                startActivity(attentionIntent);
                break;
            case R.id.tv_fanssum:
                Intent fansIntent = new Intent(this,MyFansOrAttentionActivity.class);
                fansIntent.putExtra("ACTIVITY_TYPE","粉丝");
                fansIntent.putExtra("Type","fromUserHome");
                fansIntent.putExtra("bememberId",beMemberId);
                startActivity(fansIntent);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts an unfollow with the viewer's token. On success it sets data.isAttention to 0,
     * restores the "+ 关注" label, decrements the fan count and announces the change on EventBus.
     */
    private void initCancelAttent() {
        //OkHttpUtils post取消关注
        OkHttpUtils.post()
                .url(URL_CANCEL)
                .addParams("memberId", memberId)
                .addParams("beMemberId", beMemberId)
                .addParams("key","mooc")
                .addParams("toKen", toKen)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call,Exception e,int id){
                        Toast.makeText(UserHomePagerActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onResponse(String response,int id){
                        BaseBean baseBean = null;
                        try{
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // code 1 means success. code 0 with the message "请登录" sends the user
                            // to LoginActivity and calls MyActivityManager.finishAll. Any other
                            // result is ignored.
                            if (baseBean.code == 1 ){
                                Toast.makeText(UserHomePagerActivity.this,"取消关注成功",Toast.LENGTH_SHORT).show();
                                data.isAttention = 0;
                                bt_guanzhu.setText("+ 关注");
                                attentionCount--;
                                tvFanssum.setText("粉丝 "+ attentionCount);
                                //发送取消关注成功信息
                                EventBus.getDefault().post(new MsgBean("取消关注成功"));
                            }else if (baseBean.code == 0 && "请登录".equals(baseBean.message)){
                                Intent intent = new Intent(UserHomePagerActivity.this, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }catch (Exception e){
                            // A non-null baseBean here means parsing succeeded and a later step
                            // threw, so the server message is shown. A parse failure shows
                            // nothing.
                            if (baseBean != null) {
                                Toast.makeText(UserHomePagerActivity.this,baseBean.message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Mirror of initCancelAttent: a follow request that on success sets isAttention to 1, switches
     * the label to "取消关注", increments the fan count and posts its own MsgBean.
     */
    private void initAddAttent() {
        //OkHttpUtils post添加关注
        OkHttpUtils.post()
                .url(URL_ADD)
                .addParams("memberId", memberId)
                .addParams("beMemberId", beMemberId)
                .addParams("key","mooc")
                .addParams("toKen", toKen)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call,Exception e,int id){
                        Toast.makeText(UserHomePagerActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response,int id){
                        BaseBean baseBean = null;
                        try{
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            //关注成功
                            if (baseBean.code == 1 ){
                                Toast.makeText(UserHomePagerActivity.this,"添加关注成功",Toast.LENGTH_SHORT).show();
                                data.isAttention = 1;
                                bt_guanzhu.setText("取消关注");
                                attentionCount++;
                                tvFanssum.setText("粉丝 "+ attentionCount);
                                EventBus.getDefault().post(new MsgBean("添加关注成功"));
                                //token失效
                            }else if (baseBean.code == 0 && "请登录".equals(baseBean.message)){
                                Intent intent = new Intent(UserHomePagerActivity.this, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }catch (Exception e){
                            if (baseBean != null) {
                                Toast.makeText(UserHomePagerActivity.this, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
