/*
 * Drives the community activities: the list page, the detail screen, its comment and reply
 * screens, the top-right menu and the live screen. openTab logs in and opens the second pager
 * page, setting both fields. openDetail also taps activity 3001 and follows the screen it starts.
 * Sign-ups, comments, collects and reports are checked both in the views and in rows of the server
 * store. Whether the live screen plays or publishes depends on whether the logged-in member
 * launched the activity.
 */
package com.cyteren.moocsapp.index.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.ActivityBean;
import com.cyteren.moocsapp.index.community.TXLiveVideo.LivePlayerFragment;
import com.cyteren.moocsapp.index.community.TXLiveVideo.LivePublisherFragment;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
import com.cyteren.moocsapp.index.community.activity.ApplyListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static com.cyteren.moocsapp.index.community.TopicTest.count;
import static com.cyteren.moocsapp.index.community.TopicTest.row;
import static com.cyteren.moocsapp.index.community.TopicTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 社区活动: 列表与报名, 详情 (报名、评论与回复、收藏、举报、分享), 直播. */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    /**
     * Set by openTab; both hold the screen and list of the last login, so each test must call
     * openTab or openDetail before using them.
     */
    private Activity index;
    private ListView actions;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /**
     * The community radio button shows the community pager, and the right-hand button moves it to
     * the activities page, so both clicks and settles must come in this order.
     */
    private void openTab(String phone, String password) throws Exception {
        index = StandIn.logIn(phone, password);
        index.findViewById(R.id.rb_index_jzsq).performClick();
        StandIn.settle();
        index.findViewById(R.id.rb_include_right).performClick();
        StandIn.settle();
        // The activities page is pager child 1, and its list is found inside that page.
        actions = (ListView) ((ViewPager) index.findViewById(R.id.vp_index_community)).getChildAt(1)
                .findViewById(R.id.listview);
    }

    /** 活动 id 在列表中的位置 (列表也有别的部分的活动) */
    private int position(int id) {
        // No bound check; the id must be in the list, or the scan runs off the adapter's end.
        int i = 0;
        while (((ActivityBean.DataBean) actions.getAdapter().getItem(i)).id != id) {
            i++;
        }
        return i;
    }

    private ActionDetailsActivity openDetail(String phone, String password) throws Exception {
        openTab(phone, password);
        // The row's position is passed, with 0 as the id, and the detail screen it starts is
        // followed.
        actions.performItemClick(null, position(3001), 0);
        return StandIn.follow(index);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the message view of the newest dialog directly through the platform message id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theActivityListShowsSignUpStateAndSignsUp() throws Exception {
        openTab("13800000002", "654321");
        // The list holds every activity in the store, not only those of one member.
        assertEquals(StandIn.server().store().table("activities").size(), actions.getAdapter().getCount());
        View live = row(actions, position(3001));
        assertEquals("如何陪孩子度过青春期", text(live, R.id.tv_action_title));
        assertEquals("线上直播", text(live, R.id.tv_ation_area));
        assertEquals("我要报名", text(live, R.id.bt_baoming));
        // Activity 3002 has ended, so its button says so, and its count line shows its one
        // sign-up.
        assertEquals("已结束", text(row(actions, position(3002)), R.id.bt_baoming));
        assertEquals("1人已报名", text(row(actions, position(3002)), R.id.tv_baomingsum));

        live.findViewById(R.id.bt_baoming).performClick();
        StandIn.settle();
        assertEquals("报名成功！请准时参加哦！", dialogMessage());
        // Signing up adds one apply row for activity 3001.
        assertEquals(1, StandIn.server().store().where("applies", "activityId", 3001).size());
        row(actions, position(3001)).findViewById(R.id.bt_baoming).performClick();
        StandIn.settle();
        // Signing up a second time from the list gives a failure toast; the detail screen instead
        // says the member has already signed up.
        assertEquals("报名失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActivitysDetailSignsUpAndTakesCommentsWithReplyThreads() throws Exception {
        ActionDetailsActivity detail = openDetail("13800000002", "654321");
        assertEquals("如何陪孩子度过青春期", text(detail, R.id.tv_action_title));
        assertEquals("可报名", text(detail, R.id.tv_action_state));
        assertEquals("李妈妈", text(detail, R.id.tv_action_name));
        assertEquals("官方发布", text(detail, R.id.tv_action_issue));
        assertEquals("0人已报名", text(detail, R.id.tv_baomingsum));

        detail.findViewById(R.id.ll_action_baoming).performClick();
        StandIn.settle();
        assertEquals("报名成功！请准时参加哦！", dialogMessage());
        assertEquals("1人已报名", text(detail, R.id.tv_baomingsum));
        // After signing up, the first sign-up photo slot becomes visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_photo1).getVisibility());
        detail.findViewById(R.id.ll_action_baoming).performClick();
        StandIn.settle();
        assertEquals("您已报名", ShadowToast.getTextOfLatestToast());

        ListView comments = (ListView) detail.findViewById(R.id.lv_list_actiondetail);
        detail.findViewById(R.id.ll_action_pinglun).performClick();
        // say follows the reply screen this tap starts, sends the text and checks the success
        // toast.
        say(detail, "我想报名参加，需要准备什么？");
        StandIn.until(() -> count(comments) == 1);
        // The new comment is read at position 1 while the count reports one comment, so positions
        // in this list run one ahead of the count.
        assertEquals("我想报名参加，需要准备什么？", text(row(comments, 1), R.id.tv_reply_fool_content));

        comments.performItemClick(null, 1, 1);
        ApplyListActivity thread = StandIn.follow(detail);
        thread.findViewById(R.id.apply_say).performClick();
        // peek leaves the Intent queued, so say can still follow it; the hint names the author of
        // the comment being answered.
        assertEquals("回复王爸爸", shadowOf(thread).peekNextStartedActivity().getStringExtra("REPLYHINT"));
        say(thread, "带上笔记本就好。");
        ListView replies = (ListView) thread.findViewById(R.id.apply_list);
        StandIn.until(() -> replies.getAdapter().getCount() == 1);
        assertEquals("带上笔记本就好。", text(row(replies, 0), R.id.tv_reply_fool_content));
        // The reply must also show up in the parent comment's reply count on the detail list,
        // which can refresh later, so the test waits for it.
        StandIn.until(() -> count(comments) == 1 && text(row(comments, 1), R.id.tv_reply_reply).contains("1"));
    }

    private static void say(Activity from, String words) throws Exception {
        // Every use of say needs a reply screen started just before it, because follow takes the
        // most recent one.
        Activity reply = StandIn.follow(from);
        ((EditText) reply.findViewById(R.id.et_hfcontent)).setText(words);
        reply.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    private static View menu(ActionDetailsActivity detail, int item) {
        // Each call opens the menu again, because a tap on one item closes the popup.
        detail.findViewById(R.id.ib_top_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(item);
    }

    @Test
    public void anActivityIsCollectedReportedAgainstItsOrganiserAndShared() throws Exception {
        ActionDetailsActivity detail = openDetail("13800000002", "654321");
        menu(detail, R.id.tv_sc).performClick();
        StandIn.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JsonObject collect = StandIn.server().store().find("collects", "memberId", 2);
        assertEquals("activity", Store.text(collect, "type"));
        // The collect row stores type activity and the activity's id as objectId.
        assertEquals(3001, Store.num(collect, "objectId"));

        menu(detail, R.id.tv_jb).performClick();
        Activity report = StandIn.follow(detail);
        assertEquals("举报李妈妈的活动", text(report, R.id.tv_reportname));
        ((ListView) report.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // The first reason in the list is picked before sending; the report is then stored as type
        // 2 with the activity's id.
        report.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        JsonObject stored = StandIn.server().store().table("reports").get(0);
        assertEquals(2, Store.num(stored, "type"));
        assertEquals(3001, Store.num(stored, "objectId"));
        // beMemberId is member 1, the organiser whose name the report screen showed.
        assertEquals(1, Store.num(stored, "beMemberId"));

        detail.findViewById(R.id.ll_action_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    private static Fragment live(ActionDetailsActivity detail) throws Exception {
        detail.findViewById(R.id.ll_live).performClick();
        // The live screen is a FragmentActivity, and its one fragment is found in content_layout.
        FragmentActivity live = StandIn.follow(detail);
        return live.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    @Test
    public void theOrganiserPublishesTheLiveVideoAndOthersWatchIt() throws Exception {
        // Member 2 did not launch activity 3001, so it gets the player fragment, whose play URL
        // ends in the activity id.
        Fragment player = live(openDetail("13800000002", "654321"));
        assertTrue(player instanceof LivePlayerFragment);
        assertEquals("rtmp://live.stand.in/live/3001", player.getArguments().getString("url"));

        // The state is reset so the organiser, member 1, can log in and open the same detail
        // screen again.
        StandIn.fresh();
        Fragment publisher = live(openDetail("13800000001", "123456"));
        assertTrue(publisher instanceof LivePublisherFragment);
        // The organiser gets the publisher fragment, whose push URL ends in the same activity id.
        assertEquals("rtmp://live.stand.in/push/3001", publisher.getArguments().getString("url"));
    }
}
