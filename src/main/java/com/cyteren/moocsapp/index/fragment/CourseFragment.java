/*
 * Builds the course home tab from server data: the signed-in parent's identity, required-course
 * progress, recommended courses, the parent ranking, banner ads and an unread-message flag. It
 * also lets the user switch the active parent or child account. Each loader sends an OkHttpUtils
 * request with memberId, toKen and the fixed key, and fills its views inside the callback, so
 * results arrive in any order. initView reads the stored credentials and binds views, then
 * initData starts the loaders; pull-to-refresh and the account-switch event rerun them. A switch
 * writes new credentials to shared preferences and posts a MsgBean through EventBus, which
 * onEventAsync turns into a full reload.
 */
package com.cyteren.moocsapp.index.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.banners.LocalImageHolderView;
import com.cyteren.moocsapp.banners.NetworkImageHolderView;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.ChangeChildrenBean;
import com.cyteren.moocsapp.bean.ChangeParentBean;
import com.cyteren.moocsapp.bean.ChildrenIDBean;
import com.cyteren.moocsapp.bean.CourseBean;
import com.cyteren.moocsapp.bean.HasNewsBean;
import com.cyteren.moocsapp.bean.IdManagerBean;
import com.cyteren.moocsapp.bean.IsLockBean;
import com.cyteren.moocsapp.bean.LunBoBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.PaiMingBean;
import com.cyteren.moocsapp.bean.PointBean;
import com.cyteren.moocsapp.bean.RecommendCourseBean;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.index.course.activity.OptionCourseListActivity;
import com.cyteren.moocsapp.index.course.activity.RankingActivity;
import com.cyteren.moocsapp.index.course.activity.RequiredCourseListActivity;
import com.cyteren.moocsapp.index.course.activity.SearchCourseActivity;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;
import com.cyteren.moocsapp.index.course.adapter.PaiMingAdapter;
import com.cyteren.moocsapp.index.course.adapter.ZhiNengAdapter;
import com.cyteren.moocsapp.index.mymessage.activity.MyMessageActivity;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.ProgressDialogUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-选课
 */
public class CourseFragment extends BaseFragment implements OnItemClickListener, View.OnClickListener {

    /**
     * Endpoint of the parent ranking, asked for five members of the home-page list; the first
     * member fills the header card.
     */
    private String URL_PAIMING = "http://203.0.113.10/api/rest/member/parentsRank.do";
    /**
     * Endpoint of recommended courses, fetched four per page and paged by the refresh-batch
     * button.
     */
    private String URL_RECOMMEND = "http://203.0.113.10/api/rest/course/recommend.do";
    /**
     * Endpoint returning the parent's name and appellation, the child name, required-course
     * progress and the child's grade phase.
     */
    private String URL_INFO = "http://203.0.113.10/api/rest/login/getIndexInfo.do";
    /**
     * Endpoint of the unread-message flag that drives the red dot on the message button.
     */
    private String URL_HASNEW = "http://203.0.113.10/api/rest/common/hasNewMessage.do";
    /**
     * Endpoint of the banner ads; each entry's path becomes one banner page.
     */
    private String URL_LUN = "http://203.0.113.10/api/rest/ad/getAd.do";
    /**
     * Request credentials read from shared preferences in initView and re-read after an account
     * switch; each loader sends the current values, so they must be refreshed before reloading.
     */
    private String memberId;
    private String toKen;
    private String childId;
    /**
     * Grade phase of the active child as text. It must parse to 1 to 9, because LoadPhase uses it
     * as a one-based index into the nine grades.
     */
    private String childPhase;
    /**
     * Current recommendation page, starting at 1. The refresh-batch button advances it, and
     * initZhiNengData rolls it back if that request fails.
     */
    private int page = 1;
    private ConvenientBanner bannerIndexCourse;
    private XRefreshView rfIndexFragmentCourse;
    /**
     * Ranking members from the last successful load; the ranking grid's click handler reads
     * positions from this list.
     */
    private List<PaiMingBean.DataBean.MembersBean> data_paiming = new ArrayList<>();
    /**
     * Recommended courses currently shown. isLock and the grid click use positions into this list,
     * so it has to match what the adapter displays.
     */
    private List<RecommendCourseBean.DataBean> data_recommend = new ArrayList<>();
    /**
     * Linked parent accounts and bound children, null until their first request succeeds; while
     * null, the switch popup offers no action.
     */
    private List<IdManagerBean.DataBean> parentdata;
    private List<ChildrenIDBean.DataBean> chidrendata;
    private TextView tvParname, tvBabyname, tvHuanyipi, tvMypaiming, tvBixiuWancheng, tvJoinsum, tvParpaiming;
    private PaiMingAdapter paiMingAdapter;
    private ZhiNengAdapter zhiNengAdapter;
    private MyGridView gvZhinengstu;
    private MyGridView gvPaiming;
    private MyGridView phaseGv;
    private Context context;
    /**
     * Visitor flag from preferences; for a visitor, the grade grid is built at once from the
     * stored phase.
     */
    private boolean isVisitor = false;

    private TextView textView21, textView211, textView4, textView5;
    /**
     * Banner image paths, rebuilt on each banner response.
     */
    private ArrayList<String> imageUrlLists;
    private TextView topName;
    private TextView topJifen;
    private CircleImageView topHeadImage;
    private TextView topSignature;
    private View vPopu;
    private ImageView ivGrade1, ivGrade2, ivGrade3, ivBable;
    private ImageButton ibSearch;
    private ImageButton ibMessage;
    private TextView tvTopMid;
    private ImageView ivPar;
    private ImageView ivHuanyipi;
    /**
     * Set when a recommendation page returns fewer than four courses. That marks the last page, so
     * the next batch tap wraps to page 1.
     */
    private boolean isFreshOver = false;
    /**
     * Endpoint answering whether the member has already unlocked a course.
     */
    private String URL_ISLOCK = "http://203.0.113.10/api/rest/course/courseIsDeblock.do";
    /**
     * Endpoint of the member's point balance and the unlock price for type deblock.
     */
    private String URL_POINT = "http://203.0.113.10/api/rest/point/getPointInfo.do";
    /**
     * Endpoint that spends points to unlock a course.
     */
    private String URL_DELOCK = "http://203.0.113.10/api/rest/course/courseDeblock.do";
    /**
     * Point balance and unlock price from the last point request, compared to decide whether the
     * unlock dialog appears.
     */
    private int count;
    private int num;
    private ProgressDialogUtils progressDialogUtils;
    /**
     * Endpoints for listing bound children and linked parents, and for switching to one of them.
     */
    private String URL_CHILDERN = "http://203.0.113.10/api/rest/member/getBindChildList.do";
    private String URL_PARENT = "http://203.0.113.10/api/rest/member/getLinkedMemberList.do";
    private String URL_CHACHILDREN = "http://203.0.113.10/api/rest/member/changeChild.do";
    private String URL_CHAPARENT = "http://203.0.113.10/api/rest/member/changeAccount.do";
    private SimpleAdapter sim_adapter;
    private LinearLayout llXiaogao;
    private LinearLayout ll_first;
    private LinearLayout llChuzhong;
    private int beMemberId;
    private TextView textView123;
    private ImageView ivRedcircle;
    /**
     * Id of the top-ranked parent. initPaiMingData sets it and the header card click opens it; it
     * stays 0 until a ranking load succeeds.
     */
    private int firstMemberID;
    private String gradeName1 = "小学高年级";
    private String gradeName2 = "初中";
    private String type;
    private XScrollView scrollView;
    /**
     * Rows of the grade grid, rebuilt by LoadPhase on each call.
     */
    private List<Map<String, Object>> data_list;
    private List<Integer> phaseImage;
    private List<String> phaseText;
    private List<String> phaseNum;
    /**
     * Fixed phases sent by the senior-primary and junior-high shortcut tiles, with gradeName1 and
     * gradeName2 as their titles.
     */
    private String phase1 = "4", phase2 = "7";
    /**
     * Eight slots for the grade images and labels left after LoadPhase removes the child's own
     * grade from the nine.
     */
    private int[] imageStr;
    private String[] textStr;

    /**
     * Runs on the main thread, so it can touch views directly. An account-switched or newly-added
     * message re-reads the credentials and reloads every section; a messages-read message only
     * refreshes the red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        String message = msg.getMsg();
        if (TextUtils.equals(message, "切换账号成功") || TextUtils.equals(message, "新增成功")) {
            memberId = SharedPreferencesUtils.getString(context, "memberId", "");
            toKen = SharedPreferencesUtils.getString(context, "toKen", "");
            childId = SharedPreferencesUtils.getString(context, "childId", "");
            // The grade grid itself is rebuilt only when the reload in initInfo returns and calls
            // LoadPhase with the new child's phase.
            phaseImage.clear();
            phaseText.clear();
            initPhase();
            initBannerData();
            initZhiNengData(page);
            initPaiMingData();
            initInfo();
            initHasNews();
            initParentList();
            initChildrenList();
        }
        if (TextUtils.equals(message, "信息已读")) {
            initHasNews();
        }
    }

    /**
     * Binds every view of the inflated layout. It must run before setClick and any loader, since
     * all of them dereference these fields.
     */
    private void assignViews(View view) {
        phaseGv = view.findViewById(R.id.phase_gv);
        ivGrade1 = view.findViewById(R.id.iv_grade1);
        ivGrade2 = view.findViewById(R.id.iv_grade2);
        ivGrade3 = view.findViewById(R.id.iv_grade3);
        textView21 = view.findViewById(R.id.textView21);
        textView211 = view.findViewById(R.id.textView211);
        textView4 = view.findViewById(R.id.textView4);
        textView5 = view.findViewById(R.id.textView5);
        ibSearch = view.findViewById(R.id.ib_search);
        tvTopMid = view.findViewById(R.id.tv_top_mid);
        ibMessage = view.findViewById(R.id.ib_message);
        ivRedcircle = view.findViewById(R.id.iv_redcircle);
        rfIndexFragmentCourse = view.findViewById(R.id.rf_index_fragment_course);
        bannerIndexCourse = view.findViewById(R.id.banner_index_course);
        bannerIndexCourse.setClickable(true);
        bannerIndexCourse.setFocusable(true);
        bannerIndexCourse.setFocusableInTouchMode(true);
        tvBixiuWancheng = view.findViewById(R.id.tv_bixiu_wancheng);
        ivPar = view.findViewById(R.id.iv_par);
        tvParname = view.findViewById(R.id.tv_parname);
        vPopu = view.findViewById(R.id.view_popu);
        ivBable = view.findViewById(R.id.iv_bable);
        tvBabyname = view.findViewById(R.id.tv_babyname);
        textView123 = view.findViewById(R.id.textView123);
        ivHuanyipi = view.findViewById(R.id.iv_huanyipi);
        tvHuanyipi = view.findViewById(R.id.tv_huanyipi);
        gvZhinengstu = view.findViewById(R.id.gv_zhinengstu);
        llXiaogao = view.findViewById(R.id.ll_xiaogao);
        ll_first = view.findViewById(R.id.ll_first);
        llChuzhong = view.findViewById(R.id.ll_chuzhong);
        tvParpaiming = view.findViewById(R.id.tv_parpaiming);
        tvJoinsum = view.findViewById(R.id.tv_joinsum);
        tvMypaiming = view.findViewById(R.id.tv_mypaiming);
        gvPaiming = view.findViewById(R.id.gv_paiming);
        topName = view.findViewById(R.id.tv_firstusername);
        topJifen = view.findViewById(R.id.tv_jifen);
        topHeadImage = view.findViewById(R.id.imageView6);
        topSignature = view.findViewById(R.id.textView2);
        // The required-course block opens its list directly with a fixed title instead of going
        // through onClick.
        view.findViewById(R.id.ll_bixiu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RequiredCourseListActivity.class);
                intent.putExtra("TITLE", "必修课列表");
                getActivity().startActivity(intent);
            }
        });
        // Scrolls back to the top so the freshly inflated page starts at its top.
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Context, credentials, phase and visitor flag are read before inflating because
        // assignViews and the later loaders rely on them.
        context = getContext();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        childId = SharedPreferencesUtils.getString(context, "childId", "");
        childPhase = SharedPreferencesUtils.getString(context, "phase", "");
        isVisitor = SharedPreferencesUtils.getBoolean(context, "isVisitor", false);
        View view = View.inflate(getActivity(), R.layout.fragment_course, null);
        assignViews(view);
        // Creating the grade lists here means they exist before any event handler or LoadPhase
        // clears or trims them.
        initPhase();
        setClick();
        return view;
    }

    /**
     * Rebuilds the nine grade lists in parallel order, so index k holds the image, label and phase
     * number of grade k+1. LoadPhase calls it first because it removes one entry from each list.
     */
    public void initPhase() {
        phaseImage = new ArrayList<>();
        phaseImage.add(R.drawable.phase1);
        phaseImage.add(R.drawable.phase2);
        phaseImage.add(R.drawable.phase3);
        phaseImage.add(R.drawable.phase4);
        phaseImage.add(R.drawable.phase5);
        phaseImage.add(R.drawable.phase6);
        phaseImage.add(R.drawable.phase7);
        phaseImage.add(R.drawable.phase8);
        phaseImage.add(R.drawable.phase9);
        phaseText = new ArrayList<>();
        phaseText.add("一年级");
        phaseText.add("二年级");
        phaseText.add("三年级");
        phaseText.add("四年级");
        phaseText.add("五年级");
        phaseText.add("六年级");
        phaseText.add("初一");
        phaseText.add("初二");
        phaseText.add("初三");
        phaseNum = new ArrayList<>();
        phaseNum.add("1");
        phaseNum.add("2");
        phaseNum.add("3");
        phaseNum.add("4");
        phaseNum.add("5");
        phaseNum.add("6");
        phaseNum.add("7");
        phaseNum.add("8");
        phaseNum.add("9");
        // Sized to eight because one of the nine grades is always removed before the arrays are
        // filled.
        imageStr = new int[8];
        textStr = new String[8];
    }

    /**
     * Routes the search, message, account-name, batch, ranking and shortcut views to onClick,
     * which tells them apart by view id.
     */
    private void setClick() {
        ibSearch.setOnClickListener(this);
        ibMessage.setOnClickListener(this);
        tvParname.setOnClickListener(this);
        tvBabyname.setOnClickListener(this);
        tvHuanyipi.setOnClickListener(this);
        llXiaogao.setOnClickListener(this);
        tvMypaiming.setOnClickListener(this);
        llChuzhong.setOnClickListener(this);
        ll_first.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initBannerData();
        // Only pull-down refresh is active. Load-more is turned off, so onLoadMore just closes its
        // footer after a second.
        rfIndexFragmentCourse.setPullLoadEnable(false);
        rfIndexFragmentCourse.setPullRefreshEnable(true);
        rfIndexFragmentCourse.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Waits two seconds, then resets recommendations to page 1 and reloads every
                // section except the banner. stopRefresh runs right after the requests are fired,
                // so the header closes before their responses arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        initZhiNengData(page);
                        initPaiMingData();
                        initInfo();
                        initHasNews();
                        initParentList();
                        initChildrenList();
                        rfIndexFragmentCourse.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rfIndexFragmentCourse.stopLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double offset, int offsetY) {

            }
        });

        // The adapter must exist before initZhiNengData, whose callback hands it the fetched
        // courses.
        zhiNengAdapter = new ZhiNengAdapter(context);
        gvZhinengstu.setAdapter(zhiNengAdapter);
        // Visitors get the grade grid straight from the stored phase; for everyone else it is
        // built when initInfo returns.
        if (isVisitor) {
            LoadPhase(childPhase);
        }
        initZhiNengData(page);
        initPaiMingData();
        initInfo();
        initHasNews();
        initParentList();
        initChildrenList();
        // Reads the member id from data_paiming at tap time, so it follows the most recent ranking
        // load.
        gvPaiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent toInfo = new Intent(getActivity(), UserHomePagerActivity.class);
                toInfo.putExtra("bememberId", "" + data_paiming.get(i).id);
                getActivity().startActivity(toInfo);
            }
        });
    }

    /**
     * Asks whether unread messages exist. The red dot shows only when both code and data are 1,
     * and INVISIBLE keeps its space in the layout. A failed parse is logged and leaves the dot as
     * it was.
     */
    private void initHasNews() {
        OkHttpUtils.get().url(URL_HASNEW)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("newmessage", response);
                try {
                    HasNewsBean hasNewsBean = GsonUtils.jsonTobean(response, HasNewsBean.class);
                    if (hasNewsBean.code == 1 && hasNewsBean.data == 1) {
                        ivRedcircle.setVisibility(View.VISIBLE);
                    } else {
                        ivRedcircle.setVisibility(View.INVISIBLE);
                        if ("请登录".equals(hasNewsBean.message)) {
                            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the first page of five ranked parents. The first member fills the header card and sets
     * firstMemberID, and the whole list feeds the ranking grid. An empty member list makes get(0)
     * throw, which lands in the catch and leaves the header and grid unchanged.
     */
    private void initPaiMingData() {
        OkHttpUtils.get().url(URL_PAIMING)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "homePage")
                .addParams("count", "5")
                .addParams("page", "1")
                .addParams("key", "mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                PaiMingBean paiMingBean = null;
                try {
                    paiMingBean = GsonUtils.jsonTobean(response, PaiMingBean.class);
                    data_paiming = paiMingBean.data.members;
                    firstMemberID = data_paiming.get(0).id;
                    tvJoinsum.setText("共" + paiMingBean.data.count + "位家长参与");
                    topName.setText(data_paiming.get(0).name);
                    topJifen.setText("积分：" + data_paiming.get(0).amount);
                    GlideUtils.showCircleImage(Glide.with(context), context, data_paiming.get(0).image, topHeadImage);
                    topSignature.setText(data_paiming.get(0).signature);
                    // setCompoundDrawables draws with each drawable's current bounds, so the
                    // chosen icon gets its minimum size first. A gender other than the two checked
                    // values leaves the name without an icon.
                    Drawable pic_boy = getContext().getResources().getDrawable(R.drawable.ic_man);
                    Drawable pic_girl = getContext().getResources().getDrawable(R.drawable.ic_woman);
                    if ("男".equals(data_paiming.get(0).gender)) {
                        pic_boy.setBounds(0, 0, pic_boy.getMinimumWidth(), pic_boy.getMinimumHeight());
                        topName.setCompoundDrawables(null, null, pic_boy, null);
                    } else if ("女".equals(data_paiming.get(0).gender)) {
                        pic_girl.setBounds(0, 0, pic_girl.getMinimumWidth(), pic_girl.getMinimumHeight());
                        topName.setCompoundDrawables(null, null, pic_girl, null);
                    }
                    // A new adapter is created per load because data_paiming is replaced by the
                    // parsed list rather than refilled.
                    paiMingAdapter = new PaiMingAdapter(getActivity(), data_paiming);
                    gvPaiming.setAdapter(paiMingAdapter);
                } catch (Exception e) {
                    if (paiMingBean != null) {
                        if ("请登录".equals(paiMingBean.message)) {
                            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化家长和孩子信息
     */
    public void initInfo() {
        // POSTs the credentials and child id. Network errors are ignored here; on success, the
        // progress text, parent and child names and the grade grid are refreshed.
        OkHttpUtils.post().url(URL_INFO)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("childId", childId)
                .addParams("key", "mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                CourseBean courseBean = null;
                try {
                    courseBean = GsonUtils.jsonTobean(response, CourseBean.class);
                    // Builds two-colour HTML with the counts highlighted; for example, finishCount
                    // 3 and totalCount 10 read 已完成3/10个专题.
                    String msg = "<font color='#3E3E3E'>已完成</font><font color='#2dafb3'>" + courseBean.data.finishCount + "/" + courseBean.data.totalCount + "</font><font color='#3E3E3E'>个专题</font>";
                    tvBixiuWancheng.setText(Html.fromHtml(msg));
                    // An empty or null appellation shows the bare name; otherwise the appellation
                    // follows the name in parentheses.
                    if ("".equals(courseBean.data.appellation) || courseBean.data.appellation == null) {
                        tvParname.setText(courseBean.data.name);
                    } else {
                        tvParname.setText(courseBean.data.name + "(" + courseBean.data.appellation + ")");
                    }
                    tvBabyname.setText(courseBean.data.childName);
                    // The phase goes to preferences as well as to childPhase, and the grade grid
                    // is then rebuilt for it.
                    SharedPreferencesUtils.saveString(context, "phase", "" + courseBean.data.phase);
                    childPhase = "" + courseBean.data.phase;
                    LoadPhase(childPhase);
                } catch (Exception e) {
                    if (courseBean != null) {
                        if ("请登录".equals(courseBean.message)) {
                            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the child's own grade on ivGrade1 and lists the other eight in the grid. For example,
     * phase 3 sets the grade-3 image and removes index 2 from all three lists; grid position 2
     * then opens 四年级 with phase 4.
     */
    private void LoadPhase(String childPhase) {
        // Resetting the lists first keeps a repeated call from removing a second grade.
        initPhase();
        int num = Integer.parseInt(childPhase);
        ivGrade1.setImageResource(phaseImage.get(num - 1));
        phaseImage.remove(num - 1);
        phaseText.remove(num - 1);
        phaseNum.remove(num - 1);

        // Runs over the eight remaining entries, exactly filling imageStr and textStr.
        for (int i = 0; i < phaseImage.size(); i++) {
            imageStr[i] = phaseImage.get(i);
            textStr[i] = phaseText.get(i);
        }
        // A fresh list per call keeps getMap from appending to rows of an earlier build.
        data_list = new ArrayList<>();
        getMap();
        String[] from = {"image", "text"};
        sim_adapter = new SimpleAdapter(context, data_list, R.layout.gridview_item, from,
                new int[]{R.id.image, R.id.text});
        phaseGv.setAdapter(sim_adapter);
        // Positions map straight onto the trimmed phaseText and phaseNum lists, which stay aligned
        // with the grid rows.
        phaseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent toOption = new Intent(getContext(), OptionCourseListActivity.class);
                toOption.putExtra("TITLE", phaseText.get(i));
                toOption.putExtra("phase", phaseNum.get(i));
                getActivity().startActivity(toOption);
            }
        });
    }

    /**
     * Appends one row per slot, keyed image and text to match the from array of the SimpleAdapter,
     * and returns the same list it filled.
     */
    public List<Map<String, Object>> getMap() {
        for (int i = 0; i < 8; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("image", imageStr[i]);
            map.put("text", textStr[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * 获取智能推荐单独请求，换一批
     */
    private void initZhiNengData(final int page) {
        // Requests four courses for the given page. The page is final so the callbacks can compare
        // it with the field. On error, the field is rolled back only if no newer tap has moved it:
        // with the field at 3 and page 3 failing, it returns to 2.
        OkHttpUtils.post().url(URL_RECOMMEND)
                .addParams("memberId", memberId)
                .addParams("key", "mooc")
                .addParams("page", page + "")
                .addParams("count", "4")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (page > 1 && page == CourseFragment.this.page) {
                    CourseFragment.this.page--;
                }
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                RecommendCourseBean recommendCourseBean = null;
                try {
                    recommendCourseBean = GsonUtils.jsonTobean(response, RecommendCourseBean.class);
                    data_recommend = recommendCourseBean.data;
                    // Fewer than four courses marks the last page, so the next batch tap restarts
                    // at page 1.
                    if (data_recommend.size() < 4) {
                        isFreshOver = true;
                    }
                    zhiNengAdapter.setData(data_recommend);
                } catch (Exception e) {
                    // On a parse failure, the server's message is shown if the bean itself was
                    // parsed.
                    if (recommendCourseBean != null) {
                        Toast.makeText(getActivity(), recommendCourseBean.message, Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }
            }
        });
        // The listener is set again on each call and looks up data_recommend at tap time.
        gvZhinengstu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isLock(position);
            }
        });
    }

    /**
     * Checks whether the member has unlocked the course at this position. Data 1 opens the video
     * with its course and special ids. Any other data under code 1 starts the point-unlock flow;
     * other codes do nothing.
     */
    public void isLock(final int position) {
        OkHttpUtils.get().url(URL_ISLOCK)
                .addParams("memberId", memberId)
                .addParams("courseId", data_recommend.get(position).courseId + "")
                .addParams("key", "mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                IsLockBean isLockBean = null;
                try {
                    isLockBean = GsonUtils.jsonTobean(response, IsLockBean.class);
                    if (isLockBean.code == 1) {
                        if (isLockBean.data == 1) {
                            Intent intent = new Intent(context, VideoDetailActivity.class);
                            intent.putExtra("courseId", "" + data_recommend.get(position).courseId);
                            intent.putExtra("specialId", "" + data_recommend.get(position).specialId);
                            startActivity(intent);
                        } else {
                            upDeLock("" + data_recommend.get(position).courseId, "" + data_recommend.get(position).specialId);
                        }
                    }
                } catch (Exception e) {
                    if (isLockBean != null) {
                        Toast.makeText(context, isLockBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 用积分解锁课程
     */
    private void upDeLock(final String courseId, final String specialId) {
        // Prepares the confirm dialog first, then fetches the point balance. The dialog is created
        // and shown only inside that callback, and only when the balance covers the price.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Spends the points. On code 1 the dialog closes and the video opens; on code 0 a
                // login prompt may appear.
                OkHttpUtils.post().url(URL_DELOCK)
                        .addParams("memberId", memberId)
                        .addParams("toKen", toKen)
                        .addParams("key", "mooc")
                        .addParams("courseId", courseId)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            if (baseBean.code == 1) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, VideoDetailActivity.class);
                                intent.putExtra("courseId", courseId);
                                intent.putExtra("specialId", specialId);
                                startActivity(intent);
                            } else if (baseBean.code == 0) {
                                if ("请登录".equals(baseBean.message)) {
                                    Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        // Type deblock asks the server for the unlock price along with the balance.
        OkHttpUtils.get().url(URL_POINT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "deblock")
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
                    if (pointBean.code == 1) {
                        count = pointBean.data.amount;
                        num = pointBean.data.price;
                        // For example, a balance of 50 and a price of 30 shows 总积分:50,是否花费30,解锁视频,
                        // while a balance of 20 only toasts that points are short.
                        if (count < num) {
                            Toast.makeText(context, "积分不足，无法解锁", Toast.LENGTH_SHORT).show();
                        } else {
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle("提示");
                            // Not cancelable, so only the two buttons close the dialog.
                            builder.setCancelable(false);
                            builder.setMessage("总积分:" + count + ",是否花费" + num + ",解锁视频");
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else if (pointBean.code == 0) {
                        if ("请登录".equals(pointBean.message)) {
                            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                        }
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
     * 初始化轮播信息
     */

    private void initBannerData() {
        // Fetches the banner ads with only the fixed key. An empty body is skipped, so the banner
        // keeps any pages it already had.
        OkHttpUtils.get().url(URL_LUN)
                .addParams("key", "mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "获取网络信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("lunbo", response);
                if (!TextUtils.isEmpty(response)) {
                    processData(response);
                }
            }
        });
    }


    /**
     * 加载本地轮播图片
     */
    private void processData() {
        // Uses three bundled images as pages, with the same indicator, click listener and
        // three-second turning as the network banner.
        List arr = new ArrayList<>();
        try {
            arr.add(R.drawable.banner1);
            arr.add(R.drawable.banner2);
            arr.add(R.drawable.banner3);
            //设置数据源
            bannerIndexCourse.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, arr)
                    .setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_focus})
                    .setOnItemClickListener(this);
            bannerIndexCourse.startTurning(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络轮播图片
     */
    private void processData(String response) {
        // Collects total paths from the parsed content list, taking total as the entry count. If
        // total exceeds the list, get throws and the catch logs it, leaving the banner as it was.
        imageUrlLists = new ArrayList<>();
        try {
            LunBoBean lunBoBean = GsonUtils.jsonTobean(response, LunBoBean.class);
            for (int i = 0; i < lunBoBean.data.total; i++) {
                imageUrlLists.add(lunBoBean.data.content.get(i).path);
            }
            // setPages chains the indicator dots and routes page taps to onItemClick; the pages
            // then turn every 3000 ms.
            bannerIndexCourse.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, imageUrlLists)
                    .setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_focus})
                    .setOnItemClickListener(this);
            bannerIndexCourse.startTurning(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击接口

    @Override
    public void onItemClick(int position) {
        // Banner taps only toast the tapped page position.
        Toast.makeText(getActivity(), "position:" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the views registered in setClick.
        switch (v.getId()) {
            case R.id.ib_search:
                getActivity().startActivity(new Intent(getActivity(), SearchCourseActivity.class));
                break;
            case R.id.ib_message:
                Intent toMessage = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(toMessage);
                break;
            case R.id.tv_parname:
                // The account names open the switch popup: 0 lists parent accounts, 1 lists
                // children.
                showListViewPopWindow(0);
                break;
            case R.id.tv_babyname:
                showListViewPopWindow(1);
                break;
            case R.id.tv_huanyipi:
                // Spins the batch icon about its centre. The large repeat count keeps it turning
                // until the delayed task cancels it after three seconds.
                final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setRepeatCount(1000);
                ivHuanyipi.startAnimation(animation); // 开始动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //将动画终止
                        animation.cancel();
                        // Wraps to page 1 after the last page, otherwise advances; from page 2
                        // with a full page, for example, it loads page 3.
                        if (isFreshOver) {
                            page = 1;
                            isFreshOver = false;
                        } else {
                            page++;
                        }
                        initZhiNengData(page);
                    }
                }, 3000);
                break;
            // Shortcut tiles open the optional-course list with a fixed title and phase instead of
            // the child's own grade.
            case R.id.ll_xiaogao:
                Intent intent2 = new Intent(getContext(), OptionCourseListActivity.class);
                intent2.putExtra("TITLE", gradeName1);
                intent2.putExtra("phase", phase1);
                getActivity().startActivity(intent2);
                break;
            case R.id.ll_chuzhong:
                Intent intent3 = new Intent(getContext(), OptionCourseListActivity.class);
                intent3.putExtra("TITLE", gradeName2);
                intent3.putExtra("phase", phase2);
                getActivity().startActivity(intent3);
                break;
            case R.id.tv_mypaiming:
                Intent intent4 = new Intent(getActivity(), RankingActivity.class);
                getActivity().startActivity(intent4);
                break;
            // Opens the top-ranked parent's home page; firstMemberID keeps its default 0 until a
            // ranking load succeeds.
            case R.id.ll_first:
                Intent intent5 = new Intent(getActivity(), UserHomePagerActivity.class);
                intent5.putExtra("bememberId", "" + firstMemberID);
                getActivity().startActivity(intent5);
                break;
        }
    }

    /**
     * Loads the bound children for the switch popup; chidrendata changes only on a successful
     * parse.
     */
    private void initChildrenList() {
        OkHttpUtils.get().url(URL_CHILDERN).
                addParams("memberId", memberId).
                addParams("toKen", toKen).
                addParams("key", "mooc").
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("children", response);
                ChildrenIDBean childrenIDBean = null;
                try {
                    childrenIDBean = GsonUtils.jsonTobean(response, ChildrenIDBean.class);
                    chidrendata = childrenIDBean.data;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (childrenIDBean != null && "请登录".equals(childrenIDBean.message)) {
                        Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Loads the linked parent accounts for the switch popup; parentdata changes only on a
     * successful parse.
     */
    private void initParentList() {
        OkHttpUtils.get().url(URL_PARENT)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc").
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("parent", response);
                IdManagerBean idManagerBean = null;
                try {
                    idManagerBean = GsonUtils.jsonTobean(response, IdManagerBean.class);
                    parentdata = idManagerBean.data;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (idManagerBean != null && "请登录".equals(idManagerBean.message)) {
                        Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Switches to another parent account. Success stores the new member id, token and child id,
     * then posts 切换账号成功, which onEventAsync answers by reloading every section. The progress
     * dialog shown by the popup is dismissed on every path, errors included.
     */
    private void changeParent(int id) {
        OkHttpUtils.post().url(URL_CHAPARENT).
                addParams("memberId", memberId).
                addParams("toKen", toKen).
                addParams("key", "mooc").
                addParams("toMemberId", id + "").
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogUtils.dismiss();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ChangeParentBean changeParentBean = null;
                try {
                    changeParentBean = GsonUtils.jsonTobean(response, ChangeParentBean.class);
                    if (changeParentBean.code == 1) {
                        SharedPreferencesUtils.saveString(context, "memberId", "" + changeParentBean.data.memberId);
                        SharedPreferencesUtils.saveString(context, "toKen", "" + changeParentBean.data.token);
                        SharedPreferencesUtils.saveString(context, "childId", "" + changeParentBean.data.childId);
                        EventBus.getDefault().post(new MsgBean("切换账号成功"));
                        ProgressDialogUtils.dismiss();
                    } else {
                        ProgressDialogUtils.dismiss();
                        Toast.makeText(context, changeParentBean.message, Toast.LENGTH_SHORT).show();
                        if ("请登录".equals(changeParentBean.message)) {
                            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    ProgressDialogUtils.dismiss();
                    if (changeParentBean != null) {
                        Toast.makeText(context, changeParentBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Switches the active child. Success stores the child's appellation, name, id, area and phase,
     * then posts the same account-switched event as changeParent so the page reloads for the new
     * child.
     */
    private void changeChildren(int childId) {
        OkHttpUtils.post().url(URL_CHACHILDREN).
                addParams("memberId", memberId).
                addParams("toKen", toKen).addParams("key", "mooc").
                addParams("childId", childId + "").
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogUtils.dismiss();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("切换孩子号", response);
                ChangeChildrenBean changeChildrenBean = null;
                try {
                    changeChildrenBean = GsonUtils.jsonTobean(response, ChangeChildrenBean.class);
                    if (changeChildrenBean.code == 1) {
                        SharedPreferencesUtils.saveString(context, "appellation", "" + changeChildrenBean.data.appellation);
                        SharedPreferencesUtils.saveString(context, "childName", "" + changeChildrenBean.data.childName);
                        SharedPreferencesUtils.saveString(context, "childId", "" + changeChildrenBean.data.childId);
                        SharedPreferencesUtils.saveString(context, "childAreaId", "" + changeChildrenBean.data.areaId);
                        SharedPreferencesUtils.saveString(context, "phase", "" + changeChildrenBean.data.phase);
                        EventBus.getDefault().post(new MsgBean("切换账号成功"));
                        ProgressDialogUtils.dismiss();
                    } else {
                        ProgressDialogUtils.dismiss();
                        Toast.makeText(context, changeChildrenBean.message, Toast.LENGTH_SHORT).show();
                        if ("请登录".equals(changeChildrenBean.message)) {
                            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    ProgressDialogUtils.dismiss();
                    if (changeChildrenBean != null) {
                        Toast.makeText(context, changeChildrenBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shows the parent or child list as a popup one third of the screen wide, offset to the right
     * of vPopu by that width. Row 0 is the header label, so a tap on row i picks entry i-1; row 2,
     * for example, switches to the second account.
     */
    public void showListViewPopWindow(final int type) {
        View contentView = View.inflate(context, R.layout.popuwindow_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setBackgroundResource(R.drawable.popupwindow_shape);
        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);
        // getListData may drop nameless entries from parentdata or chidrendata, which keeps those
        // lists aligned with the rows shown.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_list_item, getListData(type));
        listView.setAdapter(adapter);

        int width = AppUtils.getScreenWidth(context) / 3;
        // The final true makes the popup focusable, so it takes input while open.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.showAsDropDown(vPopu, width, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (type) {
                    case 0:
                        if (i != 0) {
                            // When the list is null, row 1 is only the placeholder, so nothing is
                            // switched.
                            if (parentdata != null) {
                                progressDialogUtils = new ProgressDialogUtils();
                                ProgressDialogUtils.show(context, "切换账号中...");
                                int parentId = parentdata.get(i - 1).id;
                                changeParent(parentId);
                                popupWindow.dismiss();
                            }
                        }
                        break;
                    case 1:
                        if (i != 0) {
                            if (chidrendata != null) {
                                progressDialogUtils = new ProgressDialogUtils();
                                ProgressDialogUtils.show(context, "切换账号中...");
                                int chidrenId = chidrendata.get(i - 1).childId;
                                changeChildren(chidrenId);
                                popupWindow.dismiss();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds the popup rows: a header, then each non-null name, or a placeholder when the list has
     * not loaded.
     */
    private List<String> getListData(int type) {
        ArrayList<String> lists = new ArrayList<>();
        switch (type) {
            case 0:
                lists.add("---家长账号---");
                if (parentdata != null) {
                    for (int i = 0; i < parentdata.size(); i++) {
                        String parentName = parentdata.get(i).name;
                        if (parentName != null) {
                            lists.add(parentdata.get(i).name);
                        } else {
                            // Removing the nameless entry and stepping i back revisits the same
                            // index. For names A, null, B, the list becomes A, B, and rows 1 and 2
                            // map to its entries 0 and 1.
                            parentdata.remove(i--);
                        }
                    }
                } else {
                    lists.add("<---无--->");
                }
                break;
            case 1:
                lists.add("---孩子账号---");
                if (chidrendata != null) {
                    for (int i = 0; i < chidrendata.size(); i++) {
                        String childrenName = chidrendata.get(i).childName;
                        if (childrenName != null) {
                            lists.add(chidrendata.get(i).childName);
                        } else {
                            chidrendata.remove(i--);
                        }
                    }
                } else {
                    lists.add("<---无--->");
                }
                break;
        }
        return lists;
    }
}
