/*
 * Robolectric tests of asking a question from the consult tab. setUp logs in through
 * ConsultFragmentTest.open, taps the ask button, and keeps the tab's view and the ask activity.
 * One test fills in title, content, grade, anonymity and reward, submits, then checks the stored
 * row and the tab's list. The other checks that a question with no content is refused and nothing
 * is stored.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.ConsultListBean;
import com.cyteren.moocsapp.index.fragment.ConsultFragment;
import com.cyteren.moocsapp.index.fragment.ConsultFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    /**
     * The tab's view is kept so the list can be checked after the ask screen has moved on.
     */
    private View tab;
    private Activity ask;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        ConsultFragment consult = ConsultFragmentTest.open("13800000001", "123456");
        tab = consult.getView();
        tab.findViewById(R.id.askIV).performClick();
        ask = StandIn.follow(consult.getActivity());
    }

    @Test
    public void asksWithGradeAnonymityAndRewardThenSeesItInTheList() throws Exception {
        assertEquals("您目前总积分:120", ((TextView) ask.findViewById(R.id.totalTV)).getText().toString());
        ((EditText) ask.findViewById(R.id.titleET)).setText("孩子总是丢三落四");
        ((EditText) ask.findViewById(R.id.contentET)).setText("书包里的东西经常找不到。");
        ask.findViewById(R.id.stageTV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // Toggling publicMTB makes the question anonymous, stored as isAnonymity 1.
        ask.findViewById(R.id.publicMTB).performClick();
        ((GridView) ask.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        assertEquals("五年级", ((TextView) ask.findViewById(R.id.stageTV)).getText().toString());
        assertEquals("20", ((TextView) ask.findViewById(R.id.rewardTV)).getText().toString());

        ask.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("提交问题成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.follow(ask) instanceof CommitFinishActivity);
        List<JsonObject> asked = StandIn.server().store().where("consultations", "title", "孩子总是丢三落四");
        assertEquals(1, asked.size());
        // Joins the four stored fields into one string so a single assertion checks phase 5,
        // anonymity 1, award 20 and asker 1.
        assertEquals("{5,1,20,1}", "{" + asked.get(0).get("phase") + "," + asked.get(0).get("isAnonymity") + ","
                + asked.get(0).get("award") + "," + asked.get(0).get("memberId") + "}");

        ListView list = (ListView) tab.findViewById(R.id.listview);
        // Waits until the list holds at least 3 + 10 rows and the new question is at position 6.
        StandIn.until(() -> list.getAdapter().getCount() >= 3 + 10 && "孩子总是丢三落四".equals(title(list, 6)));
        // An anonymous question shows 匿名 in place of the asker's nickname.
        assertEquals("匿名", ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.nickTV)).getText().toString());
    }

    @Test
    public void refusesAnEmptyTitleOrContent() throws Exception {
        ((EditText) ask.findViewById(R.id.titleET)).setText("只有标题");
        ask.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("标题或者内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The table still holds 12 rows, so the refused question was not stored.
        assertEquals(12, StandIn.server().store().table("consultations").size());
        assertTrue(!ask.isFinishing());
    }

    private static String title(ListView list, int position) {
        // Returns null instead of throwing while the list is still shorter than position, so until
        // can poll it before the reload lands.
        return position < list.getAdapter().getCount() ? ((ConsultListBean.DataBean) list.getAdapter().getItem(position)).title : null;
    }
}
