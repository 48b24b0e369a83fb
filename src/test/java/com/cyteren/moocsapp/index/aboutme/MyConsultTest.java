/*
 * Robolectric tests of the my-questions screen. Tab 0 lists the member's own questions and tab 1
 * lists other people's questions the member has answered. Expected counts are worked out from the
 * store, with othersAnswered counting across consultReplies and consultations. The test then opens
 * a question, loads more answers and picks a best answer. It checks the toast, both members'
 * points, the reloaded answer list and the question's resolved flag.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.AnswerBean;
import com.cyteren.moocsapp.bean.AskBean;
import com.cyteren.moocsapp.bean.ConsultAnswerListBean;
import com.cyteren.moocsapp.index.aboutme.adapter.MyConsultDetailAdapter;
import com.cyteren.moocsapp.index.community.TopicTest;
import com.cyteren.moocsapp.index.consult.activity.ConsultDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import server.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyConsultTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /**
     * Reads the points field of a member's server record.
     */
    private static int points(int memberId) throws Exception {
        return Store.num(StandIn.server().store().byId("members", memberId), "points");
    }

    /** 别人的提问中 memberId 回答过的几个 */
    private static int othersAnswered(int memberId) throws Exception {
        // A set, so several replies to the same question count once: two replies by member 1 to
        // question 2 still add 2 only a single time.
        Set<Integer> questions = new HashSet<>();
        for (JsonObject reply : StandIn.server().store().where("consultReplies", "memberId", memberId)) {
            JsonObject question = StandIn.server().store().byId("consultations", Store.num(reply, "consultationId"));
            // Replies to the member's own questions are left out, since those questions are listed
            // on tab 0.
            if (Store.num(question, "memberId") != memberId) {
                questions.add(Store.num(question, "id"));
            }
        }
        return questions.size();
    }

    @Test
    public void myQuestionsAndAnswersThenTheBestAnswerTakesTheReward() throws Exception {
        Activity screen = MeTab.open("13800000001", "123456", R.id.ll_myask);
        ListView asked = MeTab.list(screen, 0);
        assertEquals(StandIn.server().store().where("consultations", "memberId", 1).size(), asked.getAdapter().getCount());
        assertEquals("三年级孩子不爱阅读", ((AskBean.DataBean.ContentBean) asked.getAdapter().getItem(1)).title);
        ListView answered = MeTab.list(screen, 1);
        assertEquals(othersAnswered(1), answered.getAdapter().getCount());
        assertEquals("初一孩子沉迷手机游戏", ((AnswerBean.DataBean) answered.getAdapter().getItem(0)).title);
        answered.performItemClick(null, 0, 0);
        Intent answer = MeTab.started(screen);
        assertEquals(ConsultDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("2", answer.getStringExtra("topicId"));

        // Row 1 of the asked list is opened; it is the store's consultation 1, whose resolved flag
        // is checked at the end.
        asked.performItemClick(null, 1, 1);
        Activity detail = StandIn.follow(screen);
        assertEquals("三年级孩子不爱阅读", ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
        ListView replies = (ListView) detail.findViewById(R.id.lv_answer);
        // The list carries header or footer views, so its adapter is a HeaderViewListAdapter, and
        // unwrapping it gives the adapter that holds the answers.
        MyConsultDetailAdapter adapter = (MyConsultDetailAdapter) ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        TopicTest.loadMore((XRefreshView) detail.findViewById(R.id.xrf_refresh_answer));
        // The best-answer button is pressed on a row built with getView, then the confirm dialog's
        // okBtn is tapped.
        adapter.getView(0, null, replies).findViewById(R.id.tv_setzuijia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        StandIn.settle();
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());
        // Choosing the best answer moves points: the asker, member 1, ends at 110 and the
        // answerer, member 2, at 90.
        assertEquals(110, points(1));
        assertEquals(90, points(2));
        // The answers reload after the choice, so the test waits until row 0 carries the best
        // flag.
        StandIn.until(() -> adapter.getCount() == 2 && ((ConsultAnswerListBean.DataBean) adapter.getItem(0)).isBest == 1);
        adapter.getView(0, null, replies);
        // Once a best answer is chosen, the other rows hide their best-answer button.
        assertEquals(View.GONE, adapter.getView(1, null, replies).findViewById(R.id.tv_setzuijia).getVisibility());
        assertEquals(1, Store.num(StandIn.server().store().byId("consultations", 1), "isResolved"));
    }
}
