/*
 * Robolectric tests drive the topic detail screen and check what it shows and what reaches the
 * store behind StandIn.server(). In most tests a logged-in member opens the topic from the
 * community feed, which is set to newest first. The praiser-list test instead builds its screen
 * directly. setUp resets state through StandIn.fresh(). open fills the two fields that floor, say
 * and menu then read, so open has to run before any of them. Row text and counts come from the
 * static text, row and count helpers in TopicTest.
 */
package com.cyteren.moocsapp.index.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;
import com.cyteren.moocsapp.index.community.activity.ZanListActivity;
import com.cyteren.moocsapp.index.community.bigimages.ImagePagerActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Route;
import server.Store;

import static com.cyteren.moocsapp.index.community.TopicTest.count;
import static com.cyteren.moocsapp.index.community.TopicTest.row;
import static com.cyteren.moocsapp.index.community.TopicTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 话题详情: 图片、楼层、赞、评论与回复、收藏、分享、举报. */
@RunWith(RobolectricTestRunner.class)
public class TopicContentTest {

    /**
     * Set by open to the detail activity that the feed click started. It stays null until open
     * runs.
     */
    private TopicContentActivity topic;
    /**
     * The floor list of the opened topic. Its position 0 is a header row, so floor adds one to the
     * position and count reads the wrapped adapter.
     */
    private ListView floors;

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The fixed counts asserted below, such as two floors on the first
        // topic, assume the state this call sets up.
        StandIn.fresh();
    }

    /** 王爸爸从话题列表 (最新) 打开第 position 行的话题 */
    private void open(int position) throws Exception {
        // The collect test later reads rows by memberId 2, the member this login is expected to
        // produce.
        Activity index = StandIn.logIn("13800000002", "654321");
        // Switches to the community tab. settle lets the tab's first load finish before the order
        // control is tapped.
        index.findViewById(R.id.rb_index_jzsq).performClick();
        StandIn.settle();
        // Opens the order popup and picks its first entry, the newest-first order named in the
        // class comment. Positions 0 and 2 of that list are the topics whose titles the tests
        // assert.
        index.findViewById(R.id.ll_topichot).performClick();
        TopicTest.pick(0);
        ((ListView) index.findViewById(R.id.lv_list)).performItemClick(null, position, position);
        // The assignment fixes the type that follow returns for the activity the feed click
        // started.
        topic = StandIn.follow(index);
        floors = (ListView) topic.findViewById(R.id.lv_list_commdetail);
    }

    /** 第 position 层 (不算头部) */
    private View floor(int position) {
        // Adds one to skip the header that row would return at position 0, so floor(0) is the
        // first floor.
        return row(floors, position + 1);
    }

    @Test
    public void aTopicShowsItsImagesFullSizeAndItsFloorsAllPosterOnlyOrNewestFirst() throws Exception {
        open(0);
        assertEquals("孩子写作业拖拉怎么办", text(topic, R.id.tv_itemtitle));
        assertEquals("李妈妈", text(topic, R.id.tv_reply_username));
        // The praise count is shown as text. It is 1 for this topic before the test praises
        // anything.
        assertEquals("1", text(topic, R.id.tv_commdianzansum));
        ListView images = (ListView) topic.findViewById(R.id.lv_tieImgs);
        assertEquals(1, images.getAdapter().getCount());
        // Tapping the only image opens the pager. Its indicator reads current/total, which is 1/1
        // here.
        images.performItemClick(null, 0, 0);
        ImagePagerActivity pager = StandIn.follow(topic);
        assertEquals("1/1", text(pager, R.id.indicator));

        // Before any filter there are two floors. Floor 2 shows its marker view and quotes floor
        // 1's content in tv_reply_reply_content.
        assertEquals(2, count(floors));
        assertEquals("1楼", text(floor(0), R.id.tv_reply_fool));
        assertEquals("2楼", text(floor(1), R.id.tv_reply_fool));
        assertEquals(View.VISIBLE, floor(1).findViewById(R.id.tv_reply_isfooler).getVisibility());
        assertEquals("我家也是这样，把作业分成小块完成会好一些。", text(floor(1), R.id.tv_reply_reply_content));
        // fool switches to poster-only. One floor remains, and floor(0) now shows that floor's own
        // reply text.
        topic.findViewById(R.id.fool).performClick();
        StandIn.settle();
        assertEquals(1, count(floors));
        assertEquals("谢谢，我也试试分块。", text(floor(0), R.id.tv_reply_fool_content));
        // dao switches order. Both floors come back, and the top row is now labelled 2楼.
        topic.findViewById(R.id.dao).performClick();
        StandIn.settle();
        assertEquals(2, count(floors));
        assertEquals("2楼", text(floor(0), R.id.tv_reply_fool));
    }

    @Test
    public void loadingMoreFloorsKeepsThePosterOnlyAndOldestFirstChoices() throws Exception {
        // Twelve top-level replies on topic 1 plus the two seeded floors make fourteen, so
        // loadMore has a second page to fetch.
        for (int i = 0; i < 12; i++) {
            StandIn.server().store().insert("reviews", Route.obj("memberId", 2, "beMemberId", 1, "type", 1, "objectId", 1,
                    "replyId", 0, "rootId", 0, "tier", 1, "content", "第" + i + "条", "date", "2017-03-04 08:" + (10 + i)));
        }
        open(0);
        XRefreshView refresh = (XRefreshView) topic.findViewById(R.id.xrf_refresh_commdetails);
        // With poster-only selected, loading more must still leave one floor. A next page that
        // ignored the filter would raise the count.
        topic.findViewById(R.id.fool).performClick();
        StandIn.settle();
        TopicTest.loadMore(refresh);
        assertEquals(1, count(floors));
        // After dao and another loadMore all fourteen floors are listed. The last row, index 13,
        // is 1楼, the same order dao produced in the first test.
        topic.findViewById(R.id.dao).performClick();
        StandIn.settle();
        TopicTest.loadMore(refresh);
        assertEquals(14, count(floors));
        assertEquals("1楼", text(floor(13), R.id.tv_reply_fool));
    }

    @Test
    public void praisingATopicCountsOnceAndListsWhoPraised() throws Exception {
        // The topic at position 2 starts at zero praises, so one praise makes the header read 1.
        open(2);
        assertEquals("如何面对孩子的情绪", text(topic, R.id.tv_itemtitle));
        topic.findViewById(R.id.iv_dianzanfooler).performClick();
        StandIn.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A successful praise disables the button. Re-enabling it by hand sends a second request,
        // so the refusal of a repeat praise shows as 点赞失败.
        assertFalse(topic.findViewById(R.id.iv_dianzanfooler).isEnabled());
        assertEquals("1", text(topic, R.id.tv_commdianzansum));
        topic.findViewById(R.id.iv_dianzanfooler).setEnabled(true);
        topic.findViewById(R.id.iv_dianzanfooler).performClick();
        StandIn.settle();
        assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());

        // Tapping the count opens the praiser list. Its title carries the count, and it lists the
        // one member who praised.
        topic.findViewById(R.id.tv_commdianzansum).performClick();
        ZanListActivity praisers = StandIn.follow(topic);
        assertEquals("1人觉得很赞", text(praisers, R.id.top_title));
        ListView list = (ListView) praisers.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王爸爸", text(row(list, 0), R.id.nickTV));
    }

    @Test
    public void aPraiseListFollowsTheAskedTypeWhenAVideoHasTheSameId() throws Exception {
        StandIn.logIn("13800000002", "654321");
        // The stored praise is typed post on object 4003. Per the test name a video shares that
        // id, so exactly one row appears only if the query honours the type extra.
        StandIn.server().store().insert("praises", Route.obj("memberId", 1, "beMemberId", 2, "objectId", 4003, "type", "post"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZanListActivity.class)
                .putExtra("praiseSum", "1").putExtra("id", "4003").putExtra("type", "post");
        // setup drives the screen through create, start and resume so that its load begins. settle
        // then lets the load finish.
        ZanListActivity praisers = Robolectric.buildActivity(ZanListActivity.class, intent).setup().get();
        StandIn.settle();
        ListView list = (ListView) praisers.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李妈妈", text(row(list, 0), R.id.nickTV));
    }

    /**
     * Call this right after the click that opens the reply screen, because follow takes the latest
     * started activity. The test passes only if the success toast shows and the reply screen
     * finishes itself.
     */
    private void say(String words) throws Exception {
        Activity reply = StandIn.follow(topic);
        ((EditText) reply.findViewById(R.id.et_hfcontent)).setText(words);
        reply.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());
    }

    @Test
    public void aCommentBecomesTheNextFloorAndAReplyQuotesItsFloor() throws Exception {
        open(2);
        topic.findViewById(R.id.tv_mesay).performClick();
        say("先抱抱孩子，再聊原因。");
        // Waits on the count rather than asserting at once, because the new floor appears only
        // after the list reloads.
        StandIn.until(() -> count(floors) == 1);
        assertEquals("先抱抱孩子，再聊原因。", text(floor(0), R.id.tv_reply_fool_content));

        floor(0).findViewById(R.id.tv_reply_reply).performClick();
        // peek leaves the intent in place so that say can still follow it. The REPLYHINT extra
        // names the author of the floor being replied to.
        Intent next = shadowOf(topic).peekNextStartedActivity();
        assertEquals("回复王爸爸", next.getStringExtra("REPLYHINT"));
        say("同意。");
        StandIn.until(() -> count(floors) == 2);
        assertEquals("2楼", text(floor(1), R.id.tv_reply_fool));
        assertEquals("同意。", text(floor(1), R.id.tv_reply_fool_content));
        // The reply becomes floor 2 and quotes floor 1's content in its quote view.
        assertEquals("先抱抱孩子，再聊原因。", text(floor(1), R.id.tv_reply_reply_content));
    }

    private View menu(int item) throws Exception {
        // Each call taps the overflow button again and takes the newest popup, so every menu
        // action starts from a freshly shown popup.
        topic.findViewById(R.id.ib_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(item);
    }

    @Test
    public void aTopicIsCollectedOnceSharedAndReported() throws Exception {
        open(0);
        menu(R.id.tv_sc).performClick();
        StandIn.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second collect of the same topic is refused. The store then holds one collect row for
        // member 2, typed post.
        menu(R.id.tv_sc).performClick();
        StandIn.settle();
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        List<JsonObject> collects = StandIn.server().store().where("collects", "memberId", 2);
        assertEquals(1, collects.size());
        assertEquals("post", Store.text(collects.get(0), "type"));

        // Share starts a chooser. The wrapped intent's text must end with the detail page path
        // carrying postId 1.
        menu(R.id.tv_share).performClick();
        Intent share = shadowOf(topic).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("parent-detail.html?postId=1"));

        // Report opens a form titled with the author's name. List item 1 is chosen as the reason
        // before submitting.
        menu(R.id.tv_jb).performClick();
        Activity report = StandIn.follow(topic);
        assertEquals("举报李妈妈的帖子", text(report, R.id.tv_reportname));
        ((ListView) report.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        report.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
        // The test expects the stored report's type, objectId and beMemberId all to be 1 for this
        // topic.
        JsonObject stored = StandIn.server().store().table("reports").get(0);
        assertEquals(1, Store.num(stored, "type"));
        assertEquals(1, Store.num(stored, "objectId"));
        assertEquals(1, Store.num(stored, "beMemberId"));

        menu(R.id.tv_jb).performClick();
        Activity refused = StandIn.follow(topic);
        // Once the server is reset, submitting gets the 请登录 toast, and the form must stay open on
        // that failure.
        StandIn.server().reset();
        refused.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
    }
}
