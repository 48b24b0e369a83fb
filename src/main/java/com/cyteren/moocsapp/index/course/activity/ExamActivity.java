/*
 * Shows an exam fetched from the server as a swipeable ViewPager with one page per question,
 * followed by a result-sheet page, and scores the answers the user picks. initPage loads the
 * stored member id and token plus the intent's exam id and title. It then requests the questions,
 * and LoadPage builds the pages. Each page's radio listener records that question's option score
 * and best-answer flag in shared maps and marks the matching cell on the sheet. Confirming submit
 * sums the scores, opens GradeReportActivity with the total and the results, posts the total to
 * the server, then resets and finishes.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

/**
 * 考试页面
 */
public class ExamActivity extends BaseActivity {
    private ViewPager viewpager1;
    private TextView curpageTV;
    private TextView zhuantiTV;
    private TextView titleTV;
    private RadioButton answerA;
    private RadioButton answerB;
    private RadioButton answerC;
    private RadioButton answerD;
    private View resultView;
    private TextView descTV;
    private Button submitBtn;
    /**
     * Questions as parsed from the server response; the position in this list is the index used by
     * the maps, answerIds and numTVIds.
     */
    private List<QuestionsBean.DataBean> data;
    private String URL_QUESTION = "http://203.0.113.10/WisdomMOOC/rest/exam/getQuestions.do";
    private String URL_SAVESCORE = "http://203.0.113.10/WisdomMOOC/rest/exam/saveScore.do";
    private String memberId;
    private String toKen;
    private String specialId;
    /**
     * Scratch value written by every radio listener just before it is stored in map; it is shared
     * by all pages.
     */
    private int score;
    /**
     * Running total built only during submit; it is read by initSaveScore and then reset to 0.
     */
    private int sumScore;
    private boolean isBest = false;
    /**
     * Question index to the score of the option last chosen; a later pick for the same question
     * overwrites it, so each question counts once.
     */
    private HashMap<Integer, Integer> map;
    /**
     * Question index to whether the last chosen option's id equals that question's bestAnswer.
     */
    private HashMap<Integer, Boolean> isBestMap;
    private ExamResultBean examResultBean;
    private String title;

    /**
     * Must run before initExamData, since the request parameters and the listener maps come from
     * here.
     */
    private void assignViews() {
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
        memberId = SharedPreferencesUtils.getString(this, "memberId", "");
        toKen = SharedPreferencesUtils.getString(this, "toKen", "");
        specialId = getIntent().getStringExtra("specialId");
        title = getIntent().getStringExtra("TITLE");
        map = new HashMap<Integer, Integer>();
        isBestMap = new HashMap<Integer, Boolean>();
    }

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

    @Override
    protected void initPage() {
        assignViews();
        initExamData();
    }

    /**
     * Requests the questions with the stored credentials; only a parsed response reaches LoadPage,
     * so no pages exist until then.
     */
    private void initExamData() {
        OkHttpUtils.get()
                .url(URL_QUESTION)
                .addParams("memberId", memberId)
                .addParams("specialId", specialId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        Toast.makeText(ExamActivity.this,"考题加载失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Kept outside the try so the catch can still read the server message when
                        // parsing succeeded but data or page building threw.
                        QuestionsBean questionsBean = null;
                        try {
                            questionsBean = GsonUtils.jsonTobean(response, QuestionsBean.class);
                            data = questionsBean.data;
                            LoadPage(data);
                        }catch (Exception e){
                            e.printStackTrace();
                            // A login-required message sends the user to LoginActivity and closes
                            // every tracked activity; any other failure only shows a toast.
                            if(questionsBean != null && "请登录".equals(questionsBean.message)){
                                Intent intent = new Intent(ExamActivity.this,LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }else{
                                Toast.makeText(ExamActivity.this,"考题加载失败，请稍后重试",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * Builds data.size() question pages and then the result page, so the result page sits at index
     * data.size() in the ViewPager.
     */
    private void LoadPage(final List<QuestionsBean.DataBean> data) {
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> viewList = new ArrayList<View>();
        // -1 marks an unanswered question; the first real pick per index is what advances the
        // remaining count.
        final int[] answerIds = new int[data.size()];
        for(int i=0;i<data.size();i++){
            answerIds[i] = -1;
        }


        //循环添加考试题试图
        for (int i = 0; i < data.size(); i++) {
            View view = inflater.inflate(R.layout.pagerview_exam, null);
            // Points the shared answer and text fields at this page's widgets, so they are valid
            // only for the page currently being filled.
            initView(view);
            curpageTV.setText((i + 1) + "/" + data.size());
            zhuantiTV.setText(title);
            QuestionsBean.DataBean dataBean = data.get(i);
            titleTV.setText(dataBean.title);
            List<QuestionsBean.DataBean.OptionsBean> options = dataBean.options;
            // Only the first four options get a button; each one present is made visible with its
            // text.
            for (int j = 0; j < options.size(); j++) {
                QuestionsBean.DataBean.OptionsBean optionsBean = options.get(j);
                if (j == 0) {
                    answerA.setVisibility(View.VISIBLE);
                    answerA.setText(optionsBean.answer);
                } else if (j == 1) {
                    answerB.setText(optionsBean.answer);
                    answerB.setVisibility(View.VISIBLE);
                } else if (j == 2) {
                    answerC.setText(optionsBean.answer);
                    answerC.setVisibility(View.VISIBLE);
                } else if (j == 3) {
                    answerD.setText(optionsBean.answer);
                    answerD.setVisibility(View.VISIBLE);
                }
            }
            // Copied into a final local so each listener keeps its own question position instead
            // of the loop variable.
            final int index = i;
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.selectRG);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, final int checkedId) {
                    // The checked button's id picks the option slot, so choosing B reads
                    // options.get(1) for both score and best-answer id.
                    int buttonId = group.getCheckedRadioButtonId();
                    isBest = false;
                    switch (buttonId) {
                        case R.id.rb_answer_a:
                            score = data.get(index).options.get(0).score;
                            if(data.get(index).bestAnswer == data.get(index).options.get(0).id){
                                isBest = true;
                            }
                            break;
                        case R.id.rb_answer_b:
                            score = data.get(index).options.get(1).score;
                            if(data.get(index).bestAnswer == data.get(index).options.get(1).id){
                                isBest = true;
                            }
                            break;
                        case R.id.rb_answer_c:
                            score = data.get(index).options.get(2).score;
                            if(data.get(index).bestAnswer == data.get(index).options.get(2).id){
                                isBest = true;
                            }
                            break;
                        case R.id.rb_answer_d:
                            score = data.get(index).options.get(3).score;
                            if(data.get(index).bestAnswer == data.get(index).options.get(3).id){
                                isBest = true;
                            }
                            break;
                    }
                    // Both maps are updated on every change, so a switched answer replaces the
                    // earlier score and flag.
                    map.put(index, score);
                    isBestMap.put(index, isBest);
                    // Only the first answer for a question changes the sheet; for example, with 5
                    // questions and one answered, the sheet shows four left.
                    if (answerIds[index] == -1) {
                        answerIds[index] = checkedId;
                        SquareTextView textView = (SquareTextView) resultView.findViewById(numTVIds[index]);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.exam_num_bg2);
                        // Recounted from answerIds each time rather than kept as a counter, so
                        // repeated picks never double count.
                        int sum = 0;
                        for(int id:answerIds){
                            if(id != -1){
                                sum++;
                            }
                        }
                        descTV.setText("还剩"+ String.valueOf(data.size()) + "题未完成");
                        // When every slot is filled, the submit button is enabled and restyled.
                        if(sum<data.size()){
                            descTV.setText("还剩"+ String.valueOf(data.size() - sum) + "题未完成");
                        }else{
                            descTV.setText("考题已经全部完成");
                            submitBtn.setEnabled(true);
                            submitBtn.setBackgroundResource(R.drawable.loginbtnselector);
                        }
                    }else{
                        answerIds[index] = checkedId;
                    }

                }
            });
            viewList.add(view);
        }

        //循环加入考试数字图标结果单，点击数字可跳回对应的题再次查看
        resultView = inflater.inflate(R.layout.pagerview_examsubmit,null);
        // numTVIds holds ten cell ids, one per question position on the result sheet; each used
        // cell jumps back to its question after a confirm dialog.
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            SquareTextView textView = (SquareTextView) resultView.findViewById(numTVIds[index]);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.show(ExamActivity.this, "确定回到这题检查?", "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // false switches pages without the scroll animation.
                            viewpager1.setCurrentItem(index,false);
                        }
                    });
                }
            });
        }
        // Assigned after the question listeners are created, but those listeners read the sheet
        // only on later user picks, when these fields are already set.
        descTV = (TextView)resultView.findViewById(R.id.descTV);
        submitBtn = (Button)resultView.findViewById(R.id.submitBtn);
        viewList.add(resultView);



        viewpager1.setAdapter(new ExamPagerAdapter(this, viewList));
        // Adjusts the pager's page-scroll behaviour through the custom scroller.
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.initViewPagerScroll(viewpager1);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.show(ExamActivity.this, "确认提交答案?", "回去检查", "提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sums one score per answered question; for example, scores 5, 0 and 10
                        // give 15.
                        for(int mScore:map.values()){
                            ExamActivity.this.sumScore = ExamActivity.this.sumScore + mScore;
                        }
                        Intent intent = new Intent(ExamActivity.this,GradeReportActivity.class);
                        intent.putExtra("sumScore",ExamActivity.this.sumScore);
                        examResultBean = new ExamResultBean();
                        examResultBean.setData(data);
                        examResultBean.setIsBestMap(isBestMap);

                        // The results bean goes in as a Serializable extra under the key "Object"
                        // for the report screen.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Object", examResultBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        //提交成绩至后台
                        initSaveScore();
                        // Reset only after initSaveScore has read the total into its request
                        // parameters; reversing these steps would post 0.
                        ExamActivity.this.sumScore = 0;
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts the summed score for this member and exam; a code of 1 in the response counts as
     * success, and any other code or a parse error shows a failure toast.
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
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(),"成绩提交失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            BaseBean baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            if(baseBean.code == 1){
                                Toast.makeText(ExamActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getApplicationContext(),"成绩提交失败",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"成绩提交失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Looks up the widgets inside one inflated question page and stores them in the shared fields
     * used by LoadPage.
     */
    private void initView(View view) {
        answerA = (RadioButton) view.findViewById(R.id.rb_answer_a);
        answerB = (RadioButton) view.findViewById(R.id.rb_answer_b);
        answerC = (RadioButton) view.findViewById(R.id.rb_answer_c);
        answerD = (RadioButton) view.findViewById(R.id.rb_answer_d);
        curpageTV = (TextView) view.findViewById(R.id.curpageTV);
        zhuantiTV = (TextView) view.findViewById(R.id.zhuantiTV);
        titleTV = (TextView) view.findViewById(R.id.titleTV);
    }

    /**
     * Result-sheet cell ids in question order; index i marks and jumps to question i.
     */
    private final int[] numTVIds = {R.id.numTV1, R.id.numTV2, R.id.numTV3, R.id.numTV4, R.id.numTV5, R.id.numTV6, R.id.numTV7, R.id.numTV8, R.id.numTV9, R.id.numTV10};


}
