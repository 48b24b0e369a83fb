/*
 * Robolectric tests of a member's home page and of private messages. setUp logs in, sets the
 * community feed to its first order, taps the author photo on feed row 2 and keeps the page it
 * opens in home. The first test checks the counters, the follow toggle, the fan and follow lists
 * and the post list against the store. The second opens the chat from home, sends a message and
 * deletes the conversation. talk picks the stored messages between members 1 and 2 in either
 * direction, so expected chat counts are read from the store.
 */
package com.cyteren.moocsapp.index.community;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.community.activity.ImInfosListActivity;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static com.cyteren.moocsapp.index.community.TopicTest.count;
import static com.cyteren.moocsapp.index.community.TopicTest.row;
import static com.cyteren.moocsapp.index.community.TopicTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 个人主页: 关注、粉丝与关注列表、帖子; 私信. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

    /**
     * Set in setUp from the activity that the photo tap started.
     */
    private UserHomePagerActivity home;

    /** 王爸爸在话题列表点李妈妈的头像 */
    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        Activity index = StandIn.logIn("13800000002", "654321");
        index.findViewById(R.id.rb_index_jzsq).performClick();
        StandIn.settle();
        index.findViewById(R.id.ll_topichot).performClick();
        TopicTest.pick(0);
        ListView feed = (ListView) index.findViewById(R.id.lv_list);
        // Row 2 is the first post row after the two hot rows. Its author photo opens that author's
        // home page.
        row(feed, 2).findViewById(R.id.iv_reply_userphoto).performClick();
        home = StandIn.follow(index);
    }

    @Test
    public void aMembersHomeShowsTheirPostsAndFollowsAndIsFollowedAndUnfollowed() throws Exception {
        assertEquals("李妈妈", text(home, R.id.tv_reply_username));
        // The follow count is read from the store, so the expected label follows whatever rows the
        // start data holds for member 1.
        int concerns = StandIn.server().store().where("follows", "memberId", 1).size();
        assertEquals("关注 " + concerns, text(home, R.id.tv_guanzhusum));
        assertEquals("粉丝 1", text(home, R.id.tv_fanssum));
        // The viewer already follows this member, so the button offers 取消关注 and the fan count
        // starts at 1.
        assertEquals("取消关注", text(home, R.id.bt_guanzhu));
        ListView posts = (ListView) home.findViewById(R.id.lv_list_userhomepage);
        assertEquals(2, count(posts));
        assertEquals("如何面对孩子的情绪", text(row(posts, 1), R.id.tv_itemtitle));

        // The button toggles. Unfollowing drops fans to 0 and leaves no follow row targeting
        // member 1. Following again restores the count to 1.
        home.findViewById(R.id.bt_guanzhu).performClick();
        StandIn.settle();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("粉丝 0", text(home, R.id.tv_fanssum));
        assertEquals(0, StandIn.server().store().where("follows", "beMemberId", 1).size());
        home.findViewById(R.id.bt_guanzhu).performClick();
        StandIn.settle();
        assertEquals("添加关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("粉丝 1", text(home, R.id.tv_fanssum));

        home.findViewById(R.id.tv_fanssum).performClick();
        Activity fans = StandIn.follow(home);
        ListView list = (ListView) fans.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王爸爸", text(row(list, 0), R.id.nickTV));
        home.findViewById(R.id.tv_guanzhusum).performClick();
        Activity follows = StandIn.follow(home);
        assertEquals(concerns, ((ListView) follows.findViewById(R.id.listview)).getAdapter().getCount());

        // Position 1 of the member's post list opens topic 3.
        posts.performItemClick(null, 1, 1);
        assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("topicId"));
    }

    /** 李妈妈与王爸爸之间的私信 */
    private static List<JsonObject> talk() throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : StandIn.server().store().table("messages")) {
            int from = Store.num(m, "memberId");
            int to = Store.num(m, "toMemberId");
            // Messages in both directions belong to the conversation, so both pairings of sender
            // and receiver are kept.
            if (from == 1 && to == 2 || from == 2 && to == 1) {
                rows.add(m);
            }
        }
        return rows;
    }

    @Test
    public void privateMessagesAreSentShownAsAConversationAndDeleted() throws Exception {
        home.findViewById(R.id.bt_shixin).performClick();
        // Built from the intent that bt_shixin started, and kept as a controller so it can be
        // destroyed at the end.
        ActivityController<ImInfosListActivity> screen = Robolectric.buildActivity(ImInfosListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        StandIn.settle();
        ImInfosListActivity chat = screen.get();
        assertEquals("与李妈妈对话", text(chat, R.id.top_title));
        ListView bubbles = (ListView) chat.findViewById(R.id.mListView);
        int before = talk().size();
        assertEquals(before, bubbles.getAdapter().getCount());
        assertEquals("欢迎常来交流。", text(row(bubbles, 0), R.id.tv_infosleft));
        // Opening the conversation sets isRead to 1 on stored message 3001.
        assertEquals(1, Store.num(StandIn.server().store().byId("messages", 3001), "isRead"));

        ((EditText) chat.findViewById(R.id.et_iminfos)).setText("谢谢，周末见。");
        chat.findViewById(R.id.bt_imsend).performClick();
        StandIn.settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Waits for the list to grow by one. The new message sits at index before and shows in the
        // right-hand view.
        StandIn.until(() -> bubbles.getAdapter().getCount() == before + 1);
        assertEquals("谢谢，周末见。", text(row(bubbles, before), R.id.tv_infosright));

        // Delete goes through a confirm dialog. Afterwards the list is empty, but the stored rows
        // remain, each with hiddenFor holding only "2".
        chat.findViewById(R.id.ib_top_right).performClick();
        Dialog confirm = ShadowAlertDialog.getLatestDialog();
        confirm.findViewById(R.id.okBtn).performClick();
        StandIn.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        StandIn.until(() -> bubbles.getAdapter().getCount() == 0);
        for (JsonObject message : talk()) {
            assertEquals("[\"2\"]", message.get("hiddenFor").toString());
        }
        // Ends the chat activity built by this test.
        screen.destroy();
    }
}
