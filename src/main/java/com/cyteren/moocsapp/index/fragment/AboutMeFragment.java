package com.cyteren.moocsapp.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.AboutmeBean;
import com.cyteren.moocsapp.bean.HasNewsBean;
import com.cyteren.moocsapp.bean.LoadVideoInfoBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.index.aboutme.activity.MyCacheActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyCollectionActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyConsultActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyFansOrAttentionActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyGoodVideoActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyGradeActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyHuodongActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyIdManageActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyNoteActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyScoreActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyTopicActivity;
import com.cyteren.moocsapp.index.aboutme.activity.SettingActivity;
import com.cyteren.moocsapp.index.aboutme.activity.UserInfosActivity;
import com.cyteren.moocsapp.index.course.activity.RequiredCourseListActivity;
import com.cyteren.moocsapp.index.mymessage.activity.MyMessageActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */
public class AboutMeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout myRLayout; // 标题个人信息布局
    private CircleImageView ivUserphoto; // 用户头像
    private TextView tvUsername; // 用户名
    private TextView tvUserqianming; // 用户签名
    private TextView tvUserinfos; // 进入个人信息
    private ImageView imageView10; // 个人信息右箭头
    private LinearLayout llGuanzhu; // 关注布局
    private TextView tvGuanzhusum; // 关注总计
    private LinearLayout llFans; // 粉丝布局
    private TextView tvFanssum; // 粉丝总计
    private LinearLayout llJifen; // 积分布局
    private TextView tvJifensum; // 积分总数
    private LinearLayout llZhanghaoshezhi; // 账号设置
    private LinearLayout llMychengji; // 我的成绩
    private LinearLayout llMycourse; // 我的课程
    private LinearLayout llMynote; // 模块一：我的笔记布局
    private TextView tvMynotesum; // 我的笔记
    private LinearLayout llDownload; // 模块一：视频下载数量布局
    private TextView tvVideodownsum; // 视频下载总数
    private LinearLayout llMypost; // 我的发表
    private TextView tvMypostsum; // 我的发表总数
    private LinearLayout llMyaction; // 我的活动
    private TextView tvMyactionsum; // 我的活动总数
    private LinearLayout llMyask; // 我的提问
    private TextView tvMyasksum; // 我的提问总数
    private LinearLayout llMyshoucang; // 我的收藏布局
    private TextView tvShoucangsum; // 我的收藏总数
    private LinearLayout llMygoodparvideo; // 我的优秀亲子视频布局
    private TextView tvGoodparsum; // 我的优秀亲子视频总数
    private LinearLayout llSystemsetting; // 系统设置

    private Context context;
    private View view;
    private ImageView userPhoto;    //用户头像
    String URL_MEHOME = "http://203.0.113.10/WisdomMOOC/rest/member/homepage.do";
    private String memberId;
    private String toKen;
    private AboutmeBean.DataBean dataBean;
    private TextView tvTopMid;    //显示布局名称（个人中心）
    private ImageButton ibMessage;      //上右边按钮（消息）
    private ImageButton ibSearch;       //上左边按钮（搜索）
    private ImageView ivRedcircle;  //消息的红点
    private RelativeLayout integralRL;
    private TextView textview1, integralTV, statusTV; //连续天数, 积分, 等级
    private ImageView arrow2;   //下一页箭头的标志
    private ProgressBar integralPB; //进度条

    //消息状态url
    private String URL_HASNEW = "http://203.0.113.10/WisdomMOOC/rest/common/hasNewMessage.do";

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MsgBean msg) {
        String str = msg.getMsg();
        Log.d("AboutMeFragment",str);
        if (TextUtils.equals(str,"切换账号成功") || TextUtils.equals(str,"更新信息成功") ||
                TextUtils.equals(str,"取消关注成功") || TextUtils.equals(str,"添加关注成功" )||
                TextUtils.equals(str,"信息已读")){
            memberId = SharedPreferencesUtils.getString(context,"memberId","");
            toKen = SharedPreferencesUtils.getString(context,"toKen","");
            initNetData();
            initHasNews();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    /**
     * 初始化View
     * @param view
     */
    private void assignViews(View view) {
        ibSearch = (ImageButton) view.findViewById(R.id.ib_search);
        tvTopMid = (TextView) view.findViewById(R.id.tv_top_mid);
        ibMessage = (ImageButton) view.findViewById(R.id.ib_message);
        ivRedcircle = (ImageView) view.findViewById(R.id.iv_redcircle);
        myRLayout = (RelativeLayout) view.findViewById(R.id.myRLayout);
        userPhoto= (ImageView) view.findViewById(R.id.iv_userphoto);
        ivUserphoto = (CircleImageView) view.findViewById(R.id.iv_userphoto);
        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        tvUserqianming = (TextView) view.findViewById(R.id.tv_userqianming);
        imageView10 = (ImageView) view.findViewById(R.id.imageView10);
        tvUserinfos = (TextView) view.findViewById(R.id.tv_userinfos);
        llGuanzhu = (LinearLayout) view.findViewById(R.id.ll_guanzhu);
        tvGuanzhusum = (TextView) view.findViewById(R.id.tv_guanzhusum);
        llFans = (LinearLayout) view.findViewById(R.id.ll_fans);
        tvFanssum = (TextView) view.findViewById(R.id.tv_fanssum);
        llJifen = (LinearLayout) view.findViewById(R.id.ll_jifen);
        tvJifensum = (TextView) view.findViewById(R.id.tv_jifensum);

        integralRL = (RelativeLayout) view.findViewById(R.id.integralRL);
        textview1 = (TextView) view.findViewById(R.id.textview1);
        integralTV = (TextView) view.findViewById(R.id.integralTV);
        arrow2 = (ImageView) view.findViewById(R.id.arrow2);
        statusTV = (TextView) view.findViewById(R.id.statusTV);
        integralPB = (ProgressBar) view.findViewById(R.id.integralPB);

        llZhanghaoshezhi = (LinearLayout) view.findViewById(R.id.ll_zhanghaoshezhi);
        llMychengji = (LinearLayout) view.findViewById(R.id.ll_mychengji);
        llMycourse = (LinearLayout) view.findViewById(R.id.ll_mycourse);
        llMynote = (LinearLayout) view.findViewById(R.id.ll_mynote);
        tvMynotesum = (TextView) view.findViewById(R.id.tv_mynotesum);
        llDownload = (LinearLayout) view.findViewById(R.id.ll_download);
        tvVideodownsum = (TextView) view.findViewById(R.id.tv_videodownsum);

        llMypost = (LinearLayout) view.findViewById(R.id.ll_mypost);
        tvMypostsum = (TextView) view.findViewById(R.id.tv_mypostsum);
        llMyaction = (LinearLayout) view.findViewById(R.id.ll_myaction);
        tvMyactionsum = (TextView) view.findViewById(R.id.tv_myactionsum);
        llMyask = (LinearLayout) view.findViewById(R.id.ll_myask);
        tvMyasksum = (TextView) view.findViewById(R.id.tv_myasksum);
        llMyshoucang = (LinearLayout) view.findViewById(R.id.ll_myshoucang);
        tvShoucangsum = (TextView) view.findViewById(R.id.tv_shoucangsum);
        llMygoodparvideo = (LinearLayout) view.findViewById(R.id.ll_mygoodparvideo);
        tvGoodparsum = (TextView) view.findViewById(R.id.tv_goodparsum);
        llSystemsetting = (LinearLayout) view.findViewById(R.id.ll_systemsetting);

        myRLayout.setOnClickListener(this);
        llGuanzhu.setOnClickListener(this);
        ibMessage.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llJifen.setOnClickListener(this);
        llZhanghaoshezhi.setOnClickListener(this);
        llMychengji.setOnClickListener(this);
        llMycourse.setOnClickListener(this);
        llMynote.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llMypost.setOnClickListener(this);
        llMyaction.setOnClickListener(this);
        llMyask.setOnClickListener(this);
        llMyshoucang.setOnClickListener(this);
        llMygoodparvideo.setOnClickListener(this);
        llSystemsetting.setOnClickListener(this);
    }


    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_myinfo, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        assignViews(view);
        initNetData();
        initHasNews();
    }

    /**
     * 加载个人主页数据
     */
    public void initNetData() {
        OkHttpUtils
                .get()
                .url(URL_MEHOME)
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AboutmeBean aboutmeBean = null;
                        try {
                            aboutmeBean = GsonUtils.jsonTobean(response, AboutmeBean.class);
                            dataBean = aboutmeBean.data;
                            tvUsername.setText(aboutmeBean.data.name);
                            tvUserqianming.setText(aboutmeBean.data.signature);
                            tvGuanzhusum.setText(aboutmeBean.data.attention+"");
                            tvFanssum.setText(aboutmeBean.data.fans+"");
                            tvJifensum.setText(aboutmeBean.data.integral + "");
                            tvMynotesum.setText(aboutmeBean.data.notes + "");
                            String loadVideoInfo = SharedPreferencesUtils.getString(context, "LoadVideoInfo", null);
                            tvVideodownsum.setText((loadVideoInfo == null ? 0 : GsonUtils.jsonTobean(loadVideoInfo, LoadVideoInfoBean.class).content.size()) + "");
                            tvMypostsum.setText(aboutmeBean.data.posts + "");
                            tvMyactionsum.setText(aboutmeBean.data.activities + "");
                            tvMyasksum.setText(aboutmeBean.data.consults + "");
                            tvShoucangsum.setText(aboutmeBean.data.collects + "");
                            tvGoodparsum.setText(aboutmeBean.data.parents + "");
                            //加载头像
                            GlideUtils.showCircleImage(Glide.with(context),context,aboutmeBean.data.image,userPhoto);
                            //保存头像
                            SharedPreferencesUtils.saveString(context,"ivMyPhoto",aboutmeBean.data.image);
                            //保存用户昵称
                            SharedPreferencesUtils.saveString(context,"tvMyname",aboutmeBean.data.name);
                        }catch (Exception e){
                            e.printStackTrace();
                            if (aboutmeBean != null && "请登录".equals(aboutmeBean.message)){
                                Toast.makeText(context,"请登录",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 控件点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //我的消息
            case R.id.ib_message:
                Intent toMessage = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(toMessage);
                break;
            //进入个人主页
            case R.id.myRLayout:
                Intent intent = new Intent(getContext(), UserInfosActivity.class);
                startActivity(intent);
                break;
            //关注
            case R.id.ll_guanzhu:
                Intent intentGz = new Intent(getContext(),MyFansOrAttentionActivity.class);
                intentGz.putExtra("ACTIVITY_TYPE","关注");
                startActivity(intentGz);
                break;
            //粉丝
            case R.id.ll_fans:
                Intent intentFans = new Intent(getContext(),MyFansOrAttentionActivity.class);
                intentFans.putExtra("ACTIVITY_TYPE","粉丝");
                startActivity(intentFans);
                break;
            //积分
            case R.id.ll_jifen:
                if (dataBean == null) {
                    break;
                }
                Intent intentJf = new Intent(getContext(),MyScoreActivity.class);
                intentJf.putExtra("myScore",dataBean.integral);
                Log.e("积分",dataBean.integral+"");
                startActivity(intentJf);
                break;
            //账号设置
            case R.id.ll_zhanghaoshezhi:
                Intent intentZH = new Intent(getContext(), MyIdManageActivity.class);
                startActivity(intentZH);
                break;
            //我的成绩
            case R.id.ll_mychengji:
                Intent intentGrade = new Intent(getActivity(), MyGradeActivity.class);
                startActivity(intentGrade);
                break;
            //我的课程
            case R.id.ll_mycourse:
                Intent intentCourse = new Intent(getContext(), RequiredCourseListActivity.class);
                intentCourse.putExtra("TITLE","必修课列表");
                startActivity(intentCourse);
                break;
            //我的笔记
            case R.id.ll_mynote:
                Intent intentNote = new Intent(getContext(),MyNoteActivity.class);
                startActivity(intentNote);
                break;
            //我的下载
            case R.id.ll_download:
                Intent intentDown = new Intent(getContext(),MyCacheActivity.class);
                startActivity(intentDown);
                break;
            //我的发表
            case R.id.ll_mypost:
                Intent intentPost = new Intent(getContext(),MyTopicActivity.class);
                startActivity(intentPost);
                break;
            //我的活动
            case R.id.ll_myaction:
                Intent intentAction = new Intent(getContext(),MyHuodongActivity.class);
                startActivity(intentAction);
                break;
            //我的咨询
            case R.id.ll_myask:
                Intent intentAsk = new Intent(getContext(),MyConsultActivity.class);
                startActivity(intentAsk);
                break;
            //我的收藏
            case R.id.ll_myshoucang:
                Intent intentSC = new Intent(getContext(),MyCollectionActivity.class);
                startActivity(intentSC);
                break;
            //我的优秀亲子视频
            case R.id.ll_mygoodparvideo:
                Intent intentGood = new Intent(getContext(),MyGoodVideoActivity.class);
                startActivity(intentGood);
                break;
            //系统设置
            case R.id.ll_systemsetting:
                Intent intentSet = new Intent(getContext(),SettingActivity.class);
                startActivity(intentSet);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新数据
        initNetData();
    }

    private void initHasNews(){
        OkHttpUtils
                .get()
                .url(URL_HASNEW)
                .addParams("key","mooc")
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("newmessage",response);
                        try {
                            HasNewsBean hasNewsBean = GsonUtils.jsonTobean(response,HasNewsBean.class);
                            if (hasNewsBean.code==1 && hasNewsBean.data ==1){
                                ivRedcircle.setVisibility(View.VISIBLE);
                            }else {
                                ivRedcircle.setVisibility(View.INVISIBLE);
                                if ("请登录".equals(hasNewsBean.message)){
                                    Toast.makeText(context,"请登录",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
