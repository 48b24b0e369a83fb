/*
 * Runs a quiz screen. It fetches a topic's question list, from the re-exam endpoint when the
 * intent flag isReExam is set and otherwise from the normal endpoint. It builds one pager page per
 * question plus a final submit page, and grades each answer on the device as the user picks it.
 * Every answer listener writes a correct/incorrect flag into isBestMap, keyed by question index.
 * After a confirmed submit, each true flag is worth 10 points; the total and the questions go to
 * GradeReportActivity, the score is posted to the save endpoint, and the screen finishes.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.ExamResultBean;
import com.cyteren.moocsapp.bean.QuestionsBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.adapter.ExamPagerAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.SquareTextView;
import com.cyteren.moocsapp.view.ViewPagerScroller;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ExamNewActivity extends BaseActivity {
    private Context context;
    private String memberId;
    private String toKen;
    private String specialId;
    private String title;
    /**
     * Endpoints for the normal question list, for saving the final score, and for the re-exam
     * question list; every request also sends the fixed key "mooc" with the member id and token.
     */
    private String URL_QUESTION = "http://203.0.113.10/WisdomMOOC/rest/exam/getQuestions.do";
    private String URL_SAVESCORE = "http://203.0.113.10/WisdomMOOC/rest/exam/saveScore.do";
    private String URL_REEXAM = "http://203.0.113.10/WisdomMOOC/rest/exam/reExam.do";
    private LayoutInflater layoutInflater;
    /**
     * Parsed question list from the last successful response; the answer listeners, the grading
     * loop and the result bean all read it by question index.
     */
    private List<QuestionsBean.DataBean> data;
    private ViewPager viewpager1;
    private RadioButton answerA, answerB, answerC,answerD;
    private CheckBox buttonA,buttonB,buttonC,buttonD;
    /**
     * radioGroup, selectRG and the other view fields below are rebound by initView for each page,
     * so they only point at the page currently being built inside LoadPage.
     */
    private RadioGroup radioGroup, moreselectRG,selectRG;
    private View resultView;
    private TextView curpageTV, zhuantiTV,titleTV, descTV, preTitle, nextTitle;
    private SquareTextView textView;
    private Button submitBtn;
    private ExamPagerAdapter examPagerAdapter;
    private ExamResultBean examResultBean;
    private CompoundButton.OnCheckedChangeListener myCheckChangelistener;
    /**
     * Scratch value inside the single-choice listener: the score of the option just picked, which
     * marks the answer correct when it is above zero.
     */
    private int score;
    /**
     * isBest is a shared scratch flag. LoadPage resets it for each page and the radio listeners
     * overwrite it, so the map is the lasting record and this field is not.
     */
    private boolean isReExam, isBest=false;
    /**
     * Running total built only in the submit confirmation, at 10 points per correct question; it
     * is reset after initSaveScore has read it.
     */
    private int sumScore;
    /**
     * Question index → whether the current answer is correct. Entries start as false when each
     * page is built and are replaced on every answer change.
     */
    private HashMap<Integer,Boolean> isBestMap ;
    private HashMap<Integer,Boolean> isChoseMap ;
    private View midLine;

    /**
     * Reads the stored member id and token (defaulting to "") and the topic id and title from the
     * launching intent. It also creates the two maps before LoadPage writes into them, so it must
     * run before initExamData.
     */
    private void assignViews() {
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
        memberId = SharedPreferencesUtils.getString(this, "memberId", "");
        toKen = SharedPreferencesUtils.getString(this, "toKen", "");
        specialId = getIntent().getStringExtra("specialId");
        title = getIntent().getStringExtra("TITLE");
        isBestMap = new HashMap<>();
        isChoseMap = new HashMap<>();

    }

    /**
     * Number cells on the submit page. Question index i uses entry i, so indexes 0–9 have a cell.
     */
    private final int[] numTVIds = {R.id.numTV1, R.id.numTV2, R.id.numTV3, R.id.numTV4, R.id.numTV5, R.id.numTV6
            , R.id.numTV7, R.id.numTV8, R.id.numTV9, R.id.numTV10};

    @Override
    protected int setLayout() {
        return R.layout.activity_exam;
    }

    @Override
    protected String setOnTopTitle() {
        return "考试题";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    /**
     * Order matters: assignViews must fill memberId, toKen and specialId before initExamData puts
     * them into the request.
     */
    @Override
    protected void initPage() {
        context = this;
        isReExam = getIntent().getBooleanExtra("isReExam", false);
        assignViews();
        initExamData(isReExam);
    }


    /**
     * Both branches parse a QuestionsBean and hand its data to LoadPage. The re-exam branch
     * accepts any non-null list, even an empty one. The normal branch needs a non-empty list and
     * shows a "加载失败" toast on other failures.
     */
    private void initExamData(boolean isReExam) {
        if (isReExam){
            OkHttpUtils.get()
                    .url(URL_REEXAM)
                    .addParams("memberId", memberId)
                    .addParams("toKen", toKen)
                    .addParams("specialId", specialId)
                    .addParams("key", "mooc")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("chong", response);
                            QuestionsBean questionsBean = null;
                            try {
                                questionsBean = GsonUtils.jsonTobean(response, QuestionsBean.class);
                                data = questionsBean.data;
                                if (data != null) {
                                    // Builds all pages at once; the pager gets nothing until this
                                    // point.
                                    LoadPage(data);
                                } else if ("请登录".equals(questionsBean.message)) {
                                    // The throw carries no data. It only routes the login case
                                    // into the catch below, which opens LoginActivity and finishes
                                    // every activity tracked by MyActivityManager.
                                    throw new IllegalStateException(questionsBean.message);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // Any other exception, such as a parse failure or null data with a
                                // different message, is only logged in this branch.
                                if (questionsBean != null && "请登录".equals(questionsBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        }
                    });
        }else {
            OkHttpUtils.get()
                    .url(URL_QUESTION)
                    .addParams("memberId", memberId)
                    .addParams("specialId", specialId)
                    .addParams("toKen", toKen)
                    .addParams("key", "mooc")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(ExamNewActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("exam", response);
                            QuestionsBean questionsBean = null;
                            try {
                                questionsBean = GsonUtils.jsonTobean(response, QuestionsBean.class);
                                data = questionsBean.data;
                                // An empty list counts as a failure here: with no login message it
                                // falls to nothing in the try, so no pages and no toast appear.
                                if (data != null && !data.isEmpty()) {
                                    LoadPage(data);
                                } else if ("请登录".equals(questionsBean.message)) {
                                    throw new IllegalStateException(questionsBean.message);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                if (questionsBean != null && "请登录".equals(questionsBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                } else {
                                    Toast.makeText(ExamNewActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Inflates one page per question, wires its answer listeners to isBestMap, then appends the
     * submit page and attaches the adapter. The listeners capture index, map and answermap per
     * question, so each page grades itself independently. layoutInflater must be set first because
     * initView also inflates the submit page.
     */
    private void LoadPage(final List<QuestionsBean.DataBean> data) {
        layoutInflater = LayoutInflater.from(getApplicationContext());
        final List<View> viewList = new ArrayList<>();
        examPagerAdapter = new ExamPagerAdapter(this, viewList);
        final int[] answerIds =new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            answerIds[i]=-1;
            isChoseMap.put(i,false);
        }
        for (int i = 0; i < data.size(); i++) {
            Log.e("i=====", i + "");
            // Resets the shared flag so the initial isBestMap entry for this page starts from
            // false.
            isBest = false;
            final int index = i;
            // map holds the checked multi-choice options of this page (option index → score);
            // answermap holds the answer key, meaning every option whose score is above zero.
            final HashMap<Integer,Integer> map = new HashMap<>();
            final HashMap<Integer,Integer> answermap = new HashMap<>();
            View view = layoutInflater.inflate(R.layout.pagerview_examnew, null);
            // Must come before the view fields below are used, because it rebinds them to this
            // page's inflated view.
            initView(view, i);
            // Shows the 1-based position, e.g. the third of ten questions reads "3/10".
            curpageTV.setText(i + 1 + "/" + data.size() + "");
            zhuantiTV.setText(title);
            final QuestionsBean.DataBean dataBean = data.get(i);
            final List<QuestionsBean.DataBean.OptionsBean> options = dataBean.options;
            radioGroup = view.findViewById(R.id.selectRG);

            // Type 1 is single choice, 2 is multiple choice and 3 is true/false. Any other type
            // leaves no isBestMap entry, so that question never adds to the score.
            switch (dataBean.type) {
                case 1://单选
                    moreselectRG.setVisibility(View.GONE);
                    selectRG.setVisibility(View.VISIBLE);
                    titleTV.setText("【单选】" + dataBean.title);
                    // Only the first four options get a button; a fifth or later option is not
                    // shown.
                    for (int j = 0; j < options.size(); j++) {
                        QuestionsBean.DataBean.OptionsBean optionsBean = options.get(j);
                        if (j == 0){
                            answerA.setVisibility(View.VISIBLE);
                            answerA.setText(optionsBean.answer);
                        }
                        else if (j == 1){
                            answerB.setText(optionsBean.answer);
                            answerB.setVisibility(View.VISIBLE);
                        }
                        else if (j == 2){
                            answerC.setText(optionsBean.answer);
                            answerC.setVisibility(View.VISIBLE);
                        }
                        else if(j == 3){
                            answerD.setText(optionsBean.answer);
                            answerD.setVisibility(View.VISIBLE);
                        }
                    }
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Each case reads the score of the option behind the checked button. A
                            // cleared group matches no case, so the entry becomes false.
                            int buttonId = group.getCheckedRadioButtonId();
                            isBest = false;
                            switch (buttonId){
                                case R.id.rb_answer_a:
                                    // Any option scoring above zero counts as correct; with option
                                    // scores [0, 10, 0, 0], only picking B gives true.
                                    score = data.get(index).options.get(0).score;
                                    if (score>0){
                                        isBest=true ;
                                    }
                                    break;
                                case R.id.rb_answer_b:
                                    score = data.get(index).options.get(1).score;
                                    if (score>0){
                                        isBest=true ;
                                    }
                                    break;
                                case R.id.rb_answer_c:
                                    score = data.get(index).options.get(2).score;
                                    if (score>0){
                                        isBest=true ;
                                    }
                                    break;
                                case R.id.rb_answer_d:
                                    score = data.get(index).options.get(3).score;
                                    if (score>0){
                                        isBest=true ;
                                    }
                                    break;
                                default:break;
                            }
                            isBestMap.put(index,isBest);
                        }
                    });
                    // Records false for an unanswered single-choice question, so it still appears
                    // in the map.
                    isBestMap.put(index,isBest);
                    Log.e("---1-", isBestMap.toString());
                    break;
                case 2://多选
                    moreselectRG.setVisibility(View.VISIBLE);
                    selectRG.setVisibility(View.GONE);
                    titleTV.setText("【多选】" + dataBean.title);
                    for (int j = 0; j < options.size(); j++) {
                        QuestionsBean.DataBean.OptionsBean optionsBean = options.get(j);
                        if (j == 0){
                            buttonA.setVisibility(View.VISIBLE);
                            buttonA.setText(optionsBean.answer);
                            if (optionsBean.score>0){
                                // Builds the answer key. With option scores [5, 0, 5, 0],
                                // answermap becomes {0=5, 2=5}.
                                answermap.put(0, optionsBean.score);
                            }
                        }
                        else if (j == 1){
                            buttonB.setText(optionsBean.answer);
                            buttonB.setVisibility(View.VISIBLE);
                            if (optionsBean.score>0){
                                answermap.put(1,optionsBean.score);
                            }
                        }
                        else if (j == 2){
                            buttonC.setText(optionsBean.answer);
                            buttonC.setVisibility(View.VISIBLE);
                            if (optionsBean.score>0){
                                answermap.put(2,optionsBean.score);
                            }
                        }
                        else if(j == 3){
                            buttonD.setText(optionsBean.answer);
                            buttonD.setVisibility(View.VISIBLE);
                            if (optionsBean.score>0){
                                answermap.put(3,optionsBean.score);
                            }
                        }
                        Log.e("checkIds", answermap.toString());
                    }
                    buttonA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Adds or removes this option in map and regrades. With the key {0=5,
                            // 2=5}, checking A and C gives true, but also checking B adds 1=0 and
                            // gives false.
                            if (b){
                                map.put(0, options.get(0).score);
                                Log.e("checkIds", map.toString());
                            }else {
                                map.remove(0);
                            }
                            isBestMap.put(index, map.equals(answermap));
                        }
                    });
                    buttonB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b){
                                map.put(1, options.get(1).score);
                                Log.e("checkIds", map.toString());
                            }else {
                                map.remove(1);
                            }
                            isBestMap.put(index, map.equals(answermap));
                        }
                    });
                    buttonC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b){
                                map.put(2, options.get(2).score);
                                Log.e("checkIds", map.toString());
                            }else {
                                map.remove(2);
                            }
                            isBestMap.put(index, map.equals(answermap));
                        }
                    });
                    buttonD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b){
                                map.put(3, options.get(3).score);
                                Log.e("checkIds", map.toString());
                            }else {
                                map.remove(3);
                            }
                            isBestMap.put(index, map.equals(answermap));
                        }
                    });
                    // Both maps start equal only when no option scores above zero, so an untouched
                    // question with a real key starts as false.
                    if (map.equals(answermap)){
                        isBest=true;
                    }
                    isBestMap.put(index,isBest);
                    Log.e("--2--", isBestMap.toString());
                    break;
                case 3://判断
                    moreselectRG.setVisibility(View.GONE);
                    selectRG.setVisibility(View.VISIBLE);
                    titleTV.setText("【判断】" + dataBean.title);
                    answerA.setVisibility(View.VISIBLE);
                    // Option A stands for "correct" and B for "incorrect". The listener maps them
                    // to 1 and 0 to compare with the question's isRight value.
                    answerA.setText("正确");
                    answerB.setVisibility(View.VISIBLE);
                    answerB.setText("不正确");

                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            int buttonId = group.getCheckedRadioButtonId();
                            isBest=false;
                            // Stays 0 when the group is cleared, so clearing matches an isRight of
                            // 0.
                            int i = 0;
                            switch (buttonId){
                                case R.id.rb_answer_a:
                                    i=1;
                                    break;
                                case R.id.rb_answer_b:
                                    i=0;
                                    break;
                                default:break;
                            }
                            if (i==data.get(index).isRight){
                                isBest=true;
                            }
                            isBestMap.put(index,isBest);
                        }
                    });
                    isBestMap.put(index,isBest);
                    Log.e("--3--", isBestMap.toString());
                    break;
            }
                // initView inflates a new submit page on each call, so these settings stick only
                // on the one made for the last question, which is the one kept.
                descTV.setVisibility(View.INVISIBLE);
                submitBtn.setEnabled(true);
                submitBtn.setBackgroundResource(R.drawable.loginbtnselector);

            // The first page hides the previous link and its divider. The last page relabels next
            // as "提交" and shows both links. With a single question only the first branch runs, so
            // the relabel never happens.
            if (index==0){
                nextTitle.setVisibility(View.VISIBLE);
                preTitle.setVisibility(View.GONE);
                midLine.setVisibility(View.GONE);
                }
            else if (index==data.size()-1){
                nextTitle.setVisibility(View.VISIBLE);
                nextTitle.setText("提交");
                preTitle.setVisibility(View.VISIBLE);
                midLine.setVisibility(View.VISIBLE);
            }
            // Moves back one page; on the first page index is 0, so nothing happens.
            preTitle.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if ( index > 0)
                {
                    viewpager1.setCurrentItem(index - 1 );}
            }
        });
            // Moves to the next pager position. For the last question, index + 1 is the submit
            // page appended after this loop.
            nextTitle.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if ( index < data.size())
                {
                    viewpager1.setCurrentItem(index + 1 );
                    // Regrades multi-choice answers when leaving the page, the same comparison the
                    // checkbox listeners make.
                    if (dataBean.type==2){
                        isBestMap.put(index,map.equals(answermap));
                    }
                    Log.e("qqqq", isBestMap.toString());
                }
            }
        });
            viewList.add(view);

        }

        // Shows one number cell per question on the submit page. Tapping a cell asks for
        // confirmation, then jumps straight to that question without animation.
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            SquareTextView textView=
                    resultView.findViewById(numTVIds[index]);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.show(ExamNewActivity.this, "确定回到这题检查?", "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewpager1.setCurrentItem(index, false);
                        }
                    });
                }
            });
            /*setCurrentItem:posttion 表示你要跳转到第几页  第二个参数有这么一个逻辑 true表示
             * 设置这个页面的时候是否显示页面有滑动动画模式 一般为了更好用户体验可以传false*/
        }
        // Added last, so the submit page sits at position data.size(), after every question page.
        viewList.add(resultView);
        // The adapter was built over viewList earlier, so the pages added since then are all
        // present when it is attached.
        viewpager1.setAdapter(examPagerAdapter);
        Log.e("viewList===", viewList.size() + "");
        Log.e("-----", isBestMap.toString());
        examPagerAdapter.notifyDataSetChanged();
        // Applied after the adapter is set, using the project's ViewPagerScroller helper.
        ViewPagerScroller scroller=new ViewPagerScroller(this);
        scroller.initViewPagerScroll(viewpager1);
        submitBtn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.show(ExamNewActivity.this, "确认提交答案?", "回去检查", "提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Order is irrelevant because only the true flags are counted: 7 correct
                        // answers out of 10 give 70, whatever the option scores are.
                        for (Boolean aBoolean : isBestMap.values()) {
                            boolean mScore=aBoolean;
                            if (mScore){
                                sumScore=sumScore+10;
                            }
                        }

                        Intent intent = new Intent(ExamNewActivity.this, GradeReportActivity.class);
                        intent.putExtra("sumScore",sumScore);
                        examResultBean = new ExamResultBean();
                        // The result page receives the questions and the per-question flags
                        // through this serializable bean under the key "Object", plus the total
                        // under "sumScore".
                        examResultBean.setData(data);
                        examResultBean.setIsBestMap(isBestMap);
                        Log.e("-----", isBestMap.toString());
                        Bundle bu = new Bundle();
                        bu.putSerializable("Object", examResultBean);
                        intent.putExtras(bu);
                        startActivity(intent);
                        // Must run before the reset below, because the request reads sumScore when
                        // it is built; after the reset it would send 0.
                        initSaveScore();
                        sumScore = 0;
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts the total for this member and topic. Code 1 shows a success toast. Code 0 with the
     * login message sends the user to LoginActivity and finishes all tracked activities. Other
     * codes and parse errors only log.
     */
    private void initSaveScore() {
        OkHttpUtils.post()
                .url(URL_SAVESCORE)
                .addParams("memberId",memberId)
                .addParams("specialId",specialId)
                .addParams("score",sumScore+"")
                .addParams("key","mooc")
                .addParams("toKen",toKen)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), "成绩保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            BaseBean baseBean = GsonUtils.jsonTobean(response,BaseBean.class);
                            if (baseBean.code==1){
                                Toast.makeText(ExamNewActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            }else if (baseBean.code==0&&"请登录".equals(baseBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Rebinds the shared view fields to the given page and inflates a fresh submit page. index
     * chooses which number cell textView points at, so it must be within the ten numTVIds entries.
     */
    private void initView(View view, final int index) {
        selectRG = view.findViewById(R.id.selectRG);
        moreselectRG = view.findViewById(R.id.moreselectRG);
        answerA = view.findViewById(R.id.rb_answer_a);
        answerB = view.findViewById(R.id.rb_answer_b);
        answerC = view.findViewById(R.id.rb_answer_c);
        answerD = view.findViewById(R.id.rb_answer_d);
        buttonA = view.findViewById(R.id.rb_moreanswer_a);
        buttonB = view.findViewById(R.id.rb_moreanswer_b);
        buttonC = view.findViewById(R.id.rb_moreanswer_c);
        buttonD = view.findViewById(R.id.rb_moreanswer_d);
        buttonA.setOnCheckedChangeListener(myCheckChangelistener);
        buttonB.setOnCheckedChangeListener(myCheckChangelistener);
        buttonC.setOnCheckedChangeListener(myCheckChangelistener);
        buttonD.setOnCheckedChangeListener(myCheckChangelistener);
        curpageTV = view.findViewById(R.id.curpageTV);
        zhuantiTV = view.findViewById(R.id.zhuantiTV);
        titleTV = view.findViewById(R.id.titleTV);
        // Replaces the previous submit page on every call; LoadPage keeps only the last one it
        // receives.
        resultView = layoutInflater.inflate(R.layout.pagerview_examsubmit, null);
        descTV = resultView.findViewById(R.id.descTV);
        textView = resultView.findViewById(numTVIds[index]);
        submitBtn = resultView.findViewById(R.id.submitBtn);
        preTitle = view.findViewById(R.id.pre_title);
        nextTitle = view.findViewById(R.id.next_title);
        midLine=view.findViewById(R.id.line_mid);
    }
}
