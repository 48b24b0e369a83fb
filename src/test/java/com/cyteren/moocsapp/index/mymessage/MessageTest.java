/*
 * Robolectric tests cover the message screens reached from the index: three notice kinds, private
 * letters and comment notifications. Each test logs in with StandIn.logIn, opens the messages
 * activity and follows the activities that clicks start. It checks both what is shown and the
 * isRead flags and new rows in StandIn's server store. redDot and unread let one test confirm that
 * reading each kind clears the red markers and the stored flags. StandIn.until waits for markers
 * that are not asserted to change at once.
 */
package com.cyteren.moocsapp.index.mymessage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.MyMessageBean;
import com.cyteren.moocsapp.bean.MyMessagePraiseBean;
import com.cyteren.moocsapp.index.aboutme.MeTab;
import com.cyteren.moocsapp.index.community.TopicTest;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.index.fragment.AboutMeFragment;
import com.cyteren.moocsapp.index.fragment.CourseFragment;
import com.cyteren.moocsapp.index.mymessage.activity.MyMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Route;
import server.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /**
     * Finds the tab by fragment class, not position, and returns its red-dot view; if no such
     * fragment is attached the test fails with an AssertionError naming the class.
     */
    private static View redDot(FragmentActivity index, Class<? extends Fragment> tab) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.iv_redcircle);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes member 1's first row in the table and maps isRead 0 to 1, any other value to 0; only
     * that one row is checked, and get throws if member 1 has none, so a sum of three calls is 0
     * only when each first row is read.
     */
    private static int unread(String table) throws Exception {
        return Store.num(StandIn.server().store().table(table).stream()
                .filter(r -> Store.num(r, "toMemberId") == 1).findFirst().get(), "isRead") == 0 ? 1 : 0;
    }

    /** Opens one notice kind's list from the notice tab, as MyPraiseDetailActivity, and returns its list. */
    private static ListView notices(Activity messages, int row) throws Exception {
        messages.findViewById(row).performClick();
        return (ListView) StandIn.follow(messages).findViewById(R.id.listview);
    }

    @Test
    public void readingEveryKindOfMessageClearsTheRedDots() throws Exception {
        FragmentActivity index = (FragmentActivity) StandIn.logIn("13800000001", "123456");
        // The me tab is selected and settled first so its fragment, and the red dot looked up in
        // it, exist.
        index.findViewById(R.id.rb_index_wd).performClick();
        StandIn.settle();
        assertEquals(View.VISIBLE, redDot(index, AboutMeFragment.class).getVisibility());
        assertEquals(View.VISIBLE, redDot(index, CourseFragment.class).getVisibility());
        ((View) redDot(index, AboutMeFragment.class).getParent()).findViewById(R.id.ib_message).performClick();
        Activity messages = StandIn.follow(index);

        assertEquals("欢迎来到家长慕课，完成必修专题可获得积分。", text(messages, R.id.tv_title_inform));
        assertEquals("王爸爸赞了:“孩子写作业拖拉怎么办”", text(messages, R.id.tv_title_praise));
        assertEquals("王爸爸采集了《三年级好习惯从小养成》的笔记", text(messages, R.id.tv_title_adopt));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.redView_praise).getVisibility());

        // Opening each notice list in turn; afterwards member 1's first row in all three notice
        // tables must be read.
        assertEquals(1, notices(messages, R.id.rl_inform).getAdapter().getCount());
        ListView praises = notices(messages, R.id.rl_praise);
        assertEquals("王爸爸", ((MyMessagePraiseBean.DataBean) praises.getAdapter().getItem(0)).name);
        assertEquals(1, notices(messages, R.id.rl_adopt).getAdapter().getCount());
        assertEquals(0, unread("informs") + unread("praiseInforms") + unread("adoptInforms"));
        // The praise marker is polled with until rather than asserted at once.
        StandIn.until(() -> messages.findViewById(R.id.redView_praise).getVisibility() == View.GONE);

        // Tab 1 of the messages screen lists letters; the first is still unread, isRead 0, before
        // it is clicked.
        ListView letters = MeTab.list(messages, 1);
        MyMessageBean.DataBean letter = (MyMessageBean.DataBean) letters.getAdapter().getItem(0);
        assertEquals("开的，九点到五点。", letter.content);
        assertEquals(0, letter.isRead);
        letters.performItemClick(null, 0, 0);
        StandIn.follow(messages);
        assertEquals(0, unread("messages"));

        // Tab 2 lists comment notifications; opening one shows the comment and the title it was
        // made on and marks reviewInforms read.
        ListView comments = MeTab.list(messages, 2);
        comments.performItemClick(null, 0, 0);
        Activity review = StandIn.follow(messages);
        assertEquals("评论: 我家也是这样，把作业分成小块完成会好一些。", text(review, R.id.tv_comment));
        assertEquals("孩子写作业拖拉怎么办", text(review, R.id.tv_mytitle));
        assertEquals(0, unread("reviewInforms"));

        // Finally both index red dots must leave VISIBLE, polled since they are not expected to
        // update at once.
        StandIn.until(() -> redDot(index, AboutMeFragment.class).getVisibility() != View.VISIBLE
                && redDot(index, CourseFragment.class).getVisibility() != View.VISIBLE);
    }

    @Test
    public void olderNoticesComeWithLoadMore() throws Exception {
        // Adds ten notices for member 1, numbered 2 to 11 with a zero-padded day, giving the 11 in
        // all asserted below.
        for (int day = 2; day <= 11; day++) {
            StandIn.server().store().insert("informs", Route.obj("toMemberId", 1, "content", "通知" + day,
                    "date", String.format("2017-03-%02d 08:00", day), "isRead", 0));
        }
        Activity index = StandIn.logIn("13800000001", "123456");
        index.findViewById(R.id.ib_message).performClick();
        ListView informs = notices(StandIn.follow(index), R.id.rl_inform);
        // The first page shows 10 of the 11; loading more brings the last one.
        assertEquals(10, informs.getAdapter().getCount());
        TopicTest.loadMore((XRefreshView) informs.getRootView().findViewById(R.id.xrf_refresh));
        assertEquals(11, informs.getAdapter().getCount());
        // unread checks only member 1's first informs row.
        assertEquals(0, unread("informs"));
    }

    @Test
    public void replyingToACommentFromTheCourseHome() throws Exception {
        Activity index = StandIn.logIn("13800000001", "123456");
        index.findViewById(R.id.ib_message).performClick();
        Activity messages = StandIn.follow(index);
        assertEquals(MyMessageActivity.class, messages.getClass());
        ListView comments = MeTab.list(messages, 2);
        comments.performItemClick(null, 0, 0);
        Activity review = StandIn.follow(messages);
        review.findViewById(R.id.tv_comment_reply).performClick();
        Activity write = StandIn.follow(review);
        Intent reply = write.getIntent();
        assertEquals(ReviewAndReplyActivity.class, write.getClass());
        // The reply screen is addressed to member 2, the commenter, with a hint naming them.
        assertEquals("2", reply.getStringExtra("beMemberId"));
        assertEquals("回复王爸爸", reply.getStringExtra("REPLYHINT"));
        ((EditText) write.findViewById(R.id.et_hfcontent)).setText("谢谢，已经在试了。");
        write.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = StandIn.server().store().find("reviews", "content", "谢谢，已经在试了。");
        // The saved review keeps beMemberId 2 and replyId 1, and member 2 gets one comment
        // notification.
        assertEquals(2, Store.num(saved, "beMemberId"));
        assertEquals(1, Store.num(saved, "replyId"));
        assertEquals(1, StandIn.server().store().where("reviewInforms", "toMemberId", 2).size());
    }
}
