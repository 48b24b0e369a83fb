/*
 * Walks member 2 through member 1's pinned question 1, which is opened from row 0 of the consult
 * tab. The tests check the header texts and counts, answer the question, collect it twice and
 * report it. setUp follows the started activity into the shared detail field, which both tests
 * drive. menuItem taps an entry of the top-right popup and returns the newest toast. The
 * assertions compare what the screen shows with the rows written to the server store.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.ConsultAnswerListBean;
import com.cyteren.moocsapp.index.fragment.ConsultFragment;
import com.cyteren.moocsapp.index.fragment.ConsultFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultDetailTest {

    /**
     * The question detail screen, reset before each test.
     */
    private Activity detail;

    /** 王爸爸 opens 李妈妈's pinned question 1 from the consult tab. */
    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        // open receives member 2's credentials and returns the consult tab. Clicking list row 0
        // starts the detail screen, and follow fetches that screen from the tab's activity.
        ConsultFragment consult = ConsultFragmentTest.open("13800000002", "654321");
        ((ListView) consult.getView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        detail = StandIn.follow(consult.getActivity());
    }

    @Test
    public void readsTheQuestionAndAnswersItThenSeesTheAnswer() throws Exception {
        assertEquals("李妈妈的提问", text(detail, R.id.top_title));
        assertEquals("三年级孩子不爱阅读", text(detail, R.id.titleTV));
        assertEquals("三年级", text(detail, R.id.typeTV));
        assertEquals("2人参与回答", text(detail, R.id.tv_joinsums));
        assertEquals("10", text(detail, R.id.tv_fenshu));
        ListView answers = (ListView) detail.findViewById(R.id.lv_answer);
        // The adapter has one row more than there are answers, so two answers give 3 items.
        assertEquals(1 + 2, answers.getAdapter().getCount());

        detail.findViewById(R.id.tv_answer).performClick();
        Activity reply = StandIn.follow(detail);
        assertEquals("回答", text(reply, R.id.top_title));
        ((EditText) reply.findViewById(R.id.et_hfcontent)).setText("可以每周带孩子去一次图书馆。");
        // top_right_text is the send action on the reply screen; settle lets the request finish
        // before the toast is read.
        reply.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        // A successful answer finishes the reply screen.
        assertTrue(reply.isFinishing());

        // The detail list is expected to refresh without another click. until waits for the count
        // to reach 1 + 3 instead of asserting at once.
        StandIn.until(() -> answers.getAdapter().getCount() == 1 + 3);
        // Item 3 is the last row, the answer just sent, and it carries the sender's display name.
        ConsultAnswerListBean.DataBean answer = (ConsultAnswerListBean.DataBean) answers.getAdapter().getItem(3);
        assertEquals("王爸爸：可以每周带孩子去一次图书馆。", answer.name + "：" + answer.content);
    }

    @Test
    public void collectsTheQuestionOnceAndReportsIt() throws Exception {
        assertEquals("收藏成功", menuItem(R.id.tv_sc));
        // A second tap on the same entry gets the failure toast, and the store keeps exactly one
        // collects row for member 2. A repeated collect therefore adds no row.
        assertEquals("收藏失败", menuItem(R.id.tv_sc));
        List<JsonObject> collects = StandIn.server().store().where("collects", "memberId", 2);
        assertEquals(1, collects.size());
        assertEquals("consultation", collects.get(0).get("type").getAsString());

        // The report entry starts a screen rather than showing a toast, so the returned toast text
        // is not used here.
        menuItem(R.id.tv_jb);
        Activity report = StandIn.follow(detail);
        assertEquals("举报李妈妈的提问", text(report, R.id.tv_reportname));
        ListView reasons = (ListView) report.findViewById(R.id.listview);
        // There are six report reasons, and clicking position 2 picks the third one.
        assertEquals(6, reasons.getAdapter().getCount());
        reasons.performItemClick(null, 2, 2);
        report.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
        JsonObject row = StandIn.server().store().find("reports", "memberId", 2);
        // The stored report has type 4, objectId 1 (the question) and beMemberId 1 (the asker),
        // plus the text of the reason at position 2.
        assertEquals("4 1 1 人身攻击", row.get("type") + " " + row.get("objectId") + " " + row.get("beMemberId") + " "
                + row.get("content").getAsString());
    }

    /** Taps an entry of the top-right menu; returns the latest toast. */
    private String menuItem(int id) throws Exception {
        // The menu is opened on every call, and the popup is looked up as the latest one through
        // the application shadow. Repeated calls therefore act on the popup that is showing.
        detail.findViewById(R.id.ib_top_right).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(id).performClick();
        StandIn.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
