/*
 * Builds the comment screen's intents by hand and sends text through each. One intent is a
 * top-level comment on post 2, and the other is a reply to comment 1 on post 1. send creates a new
 * screen on each call, types the text and taps the send button, so each call stands alone. row
 * joins a stored review into one string, and the final checks read the reviews and reviewInforms
 * tables from the server store.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shared comment screen, opened with the intents the post screens build. */
@RunWith(RobolectricTestRunner.class)
public class ReviewAndReplyTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        StandIn.logIn("13800000001", "123456");
    }

    @Test
    public void commentsOnAPostAndRepliesToAComment() throws Exception {
        // REPLYTYPE 1 marks a comment on the post itself: replyId is "0", and no REPLYHINT extra
        // is given.
        Intent comment = new Intent(RuntimeEnvironment.getApplication(), ReviewAndReplyActivity.class)
                .putExtra("REPLYTYPE", 1).putExtra("type", "1").putExtra("beMemberId", "2")
                .putExtra("replyId", "0").putExtra("postId", "2");
        // Empty text is refused with a toast. The same intent is then used again for a real send,
        // which shows that the refusal stores nothing that blocks it.
        send(comment, "");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        Activity say = send(comment, "科技馆真不错");
        assertEquals("评论", ((TextView) say.findViewById(R.id.top_title)).getText().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(say.isFinishing());

        // REPLYTYPE 2 replies to comment 1, and REPLYHINT supplies the hint shown in the input
        // field.
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), ReviewAndReplyActivity.class)
                .putExtra("type", "1").putExtra("REPLYTYPE", 2).putExtra("REPLYHINT", "回复王爸爸")
                .putExtra("beMemberId", "2").putExtra("postId", "1").putExtra("replyId", "1");
        say = send(reply, "谢谢你的办法");
        assertEquals("回复王爸爸", ((EditText) say.findViewById(R.id.et_hfcontent)).getHint().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // The fields are memberId, objectId, replyId, rootId and tier. The comment is member 1 on
        // post 2 with no parent and tier 1. The reply points at comment 1 as both parent and root,
        // with tier 2.
        assertEquals("1 2 0 0 1 科技馆真不错", row(StandIn.server().store().find("reviews", "content", "科技馆真不错")));
        assertEquals("1 1 1 1 2 谢谢你的办法", row(StandIn.server().store().find("reviews", "content", "谢谢你的办法")));
        // Both intents name beMemberId 2, and after the two sends member 2 has two reviewInforms
        // rows.
        assertEquals(2, StandIn.server().store().where("reviewInforms", "toMemberId", 2).size());
    }

    private static Activity send(Intent intent, String text) throws Exception {
        Activity say = Robolectric.buildActivity(ReviewAndReplyActivity.class, intent).setup().get();
        ((EditText) say.findViewById(R.id.et_hfcontent)).setText(text);
        say.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        return say;
    }

    private static String row(JsonObject r) {
        // Numeric fields print unquoted through JsonElement toString. content uses getAsString so
        // the text carries no quotes.
        return r.get("memberId") + " " + r.get("objectId") + " " + r.get("replyId") + " " + r.get("rootId") + " " + r.get("tier") + " " + r.get("content").getAsString();
    }
}
