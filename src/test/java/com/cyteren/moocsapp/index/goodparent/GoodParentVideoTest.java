/*
 * Robolectric tests drive the good-parent video screens through their UI. Each test logs in with
 * GoodParFragmentTest.goodParentTab and clicks an entry. It takes each activity a click starts
 * with StandIn.follow, then checks grid order, praise counts, praisers, comments and replies,
 * partly against StandIn's server store. open and grid are static, so RecordAndApplyTest reuses
 * them. grid picks fragments by position, so it depends on the order the screen's fragment manager
 * holds its tabs.
 */
package com.cyteren.moocsapp.index.goodparent;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.ShareOrCoverVideoBean;
import com.cyteren.moocsapp.index.fragment.GoodParFragmentTest;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodParentVideoTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the counts asserted below, like a praise sum going from 1 to 2,
        // are what each test finds after StandIn.fresh.
        StandIn.fresh();
    }

    /** From the good-parent tab, opens the entry and returns the screen it starts. */
    static <T extends Activity> T open(int entry) throws Exception {
        // Logs in with the given phone and password and lands on the good-parent tab; the entry
        // view is then clicked on that index activity.
        Activity index = GoodParFragmentTest.goodParentTab("13800000001", "123456");
        index.findViewById(entry).performClick();
        // The generic return lets callers assign the result to FragmentActivity or a specific
        // activity without a cast; a wrong type fails with ClassCastException at the caller's
        // assignment.
        return StandIn.follow(index);
    }

    /** The grid of the tab 最新 (0) or 最热 (1). */
    static GridView grid(FragmentActivity screen, int tab) {
        // Position 0 is the newest tab and 1 the hottest; getView must be non-null, so the
        // fragment's view has to exist already or this throws NullPointerException.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(tab);
        return (GridView) fragment.getView().findViewById(R.id.goodparent_gv);
    }

    private static int id(GridView grid, int position) {
        // Casts the adapter item to the bean and reads its id; a position past the adapter's count
        // throws instead of returning a value.
        return ((ShareOrCoverVideoBean.DataBean) grid.getAdapter().getItem(position)).id;
    }

    @Test
    public void interviewAndShareVideosNewestAndHottest() throws Exception {
        FragmentActivity interviews = open(R.id.ll_cover);
        // The newest tab puts 4002 before 4001 while the hottest starts with 4001, so the same
        // interviews are ordered differently per tab.
        assertEquals(4002, id(grid(interviews, 0), 0));
        assertEquals(4001, id(grid(interviews, 0), 1));
        assertEquals(4001, id(grid(interviews, 1), 0));

        FragmentActivity shares = open(R.id.ll_share);
        // Two shares in the newest tab; 4003 leads there while 4004 leads the hottest tab.
        assertEquals(2, grid(shares, 0).getAdapter().getCount());
        assertEquals(4003, id(grid(shares, 0), 0));
        assertEquals(4004, id(grid(shares, 1), 0));
    }

    @Test
    public void watchAShareVideoPraiseItAndSeeWhoPraised() throws Exception {
        FragmentActivity shares = open(R.id.ll_share);
        GridView grid = grid(shares, 0);
        // With a null view, position 0 and id 0 go to the grid's listener, opening the first
        // newest share, 4003.
        grid.performItemClick(null, 0, 0);
        GoodParentShareActivity video = StandIn.follow(shares);
        assertEquals("睡前二十分钟亲子阅读", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        TextView praiseSum = (TextView) video.findViewById(R.id.tv_commdianzansum);
        assertEquals("1", praiseSum.getText().toString());

        // Praising shows a toast and raises the sum from 1 to 2; settle comes before the checks so
        // the answer has been applied to the screen.
        video.findViewById(R.id.iv_dianzanfooler).performClick();
        StandIn.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", praiseSum.getText().toString());

        // Clicking the sum opens the praiser list, which now holds both praises.
        praiseSum.performClick();
        Activity praisers = StandIn.follow(video);
        assertEquals(2, ((ListView) praisers.findViewById(R.id.listview)).getAdapter().getCount());

        // The share button is checked by the action of the started intent, a chooser, not by an
        // activity class.
        video.findViewById(R.id.shareIV).performClick();
        assertEquals("android.intent.action.CHOOSER", shadowOf(video).getNextStartedActivity().getAction());
    }

    @Test
    public void theFirstPraiseOfAnInterviewShowsThePraiseRow() throws Exception {
        FragmentActivity interviews = open(R.id.ll_cover);
        // Position 1 of the newest tab is 4001, whose sum becomes 1 after one praise, so the
        // praise row starts hidden and appears only after that first praise.
        grid(interviews, 0).performItemClick(null, 1, 1);
        GoodParentShareActivity video = StandIn.follow(interviews);
        assertEquals(View.GONE, video.findViewById(R.id.ll_zan).getVisibility());

        video.findViewById(R.id.iv_dianzanfooler).performClick();
        StandIn.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_zan).getVisibility());
        assertEquals("1", ((TextView) video.findViewById(R.id.tv_commdianzansum)).getText().toString());
    }

    @Test
    public void commentOnAShareVideoAndReplyInItsThread() throws Exception {
        FragmentActivity shares = open(R.id.ll_share);
        grid(shares, 0).performItemClick(null, 0, 0);
        GoodParentShareActivity video = StandIn.follow(shares);
        ListView comments = (ListView) video.findViewById(R.id.lv_list_commdetail);
        // Written as 1 + 1 and later 1 + 2 so the fixed first term stays while the second grows
        // from 1 to 2 after one comment is posted.
        assertEquals(1 + 1, comments.getAdapter().getCount());

        video.findViewById(R.id.tv_mesay).performClick();
        Activity write = StandIn.follow(video);
        ((EditText) write.findViewById(R.id.et_hfcontent)).setText("我家也在坚持");
        write.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment reaches the list later, so this polls up to 100 times 20 ms apart (about
        // 2 s), settling each time, and stops once the count reaches 3; the assertion after it
        // fails if it never does.
        for (int i = 0; i < 100 && comments.getAdapter().getCount() < 3; i++) {
            Thread.sleep(20);
            StandIn.settle();
        }
        assertEquals(1 + 2, comments.getAdapter().getCount());

        // Position 2 is the comment just posted; its thread is opened and replied to.
        comments.performItemClick(null, 2, 0);
        Activity thread = StandIn.follow(video);
        thread.findViewById(R.id.apply_say).performClick();
        Activity reply = StandIn.follow(thread);
        ((EditText) reply.findViewById(R.id.et_hfcontent)).setText("谢谢分享");
        reply.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        // The reply is first checked in the server store by its rootId, 4001, before the screen is
        // checked.
        assertEquals(1, StandIn.server().store().where("reviews", "rootId", 4001).size());
        // The thread activity is rebuilt from its own class and intent so its reply list is loaded
        // again and must now show the stored reply.
        thread = Robolectric.buildActivity(thread.getClass(), thread.getIntent()).setup().get();
        StandIn.settle();
        assertEquals(1, ((ListView) thread.findViewById(R.id.apply_list)).getAdapter().getCount());
    }
}
