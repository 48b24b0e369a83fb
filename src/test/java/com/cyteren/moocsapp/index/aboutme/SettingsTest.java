/*
 * Opens the system settings screen from the me tab before each test, then drives its child
 * screens. The feedback screen refuses empty text and stores the chosen category with the text.
 * Sharing the app goes through the system chooser. The master push toggle shows and hides the
 * other switches after a short delay. The about screen calls the service line once the call
 * permission is granted, and the account screen lists accounts with a check on the current one and
 * an add row last.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.aboutme.activity.SettingActivity;
import com.cyteren.moocsapp.index.aboutme.activity.UserKnowActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings screen reached as member 1; each test opens its child screen from here.
     */
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        settings = MeTab.click(MeTab.open("13800000001", "123456"), R.id.ll_systemsetting);
    }

    @Test
    public void feedbackIsSentWithItsCategoryAndEmptyTextIsRefused() throws Exception {
        Activity feedback = MeTab.click(settings, R.id.ll_feedback);
        // Sending with no text gives a toast before any category is chosen, so nothing is stored.
        feedback.findViewById(R.id.top_right_text).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        GridView kinds = (GridView) feedback.findViewById(R.id.gridView);
        // Position 3 of the category grid is stored under a type label, which must match the
        // expected one below.
        kinds.performItemClick(null, 3, 3);
        ((EditText) feedback.findViewById(R.id.contentET)).setText("帖子图片加载慢");
        feedback.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // A successful send finishes the feedback screen, and the row is then found by member id
        // 1.
        assertTrue(feedback.isFinishing());
        JsonObject row = StandIn.server().store().find("feedbacks", "memberId", 1);
        assertEquals("帖子", row.get("type").getAsString());
        assertEquals("帖子图片加载慢", row.get("content").getAsString());
    }

    @Test
    public void sharingTheAppOffersTheSystemShareSheet() throws Exception {
        Activity share = MeTab.click(settings, R.id.ll_shareapp);
        share.findViewById(R.id.weixin_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send Intent as EXTRA_INTENT, and its text must start with the
        // app's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("家长慕课"));
    }

    @Test
    public void theMasterPushToggleShowsAndHidesTheOthers() throws Exception {
        Activity push = MeTab.click(settings, R.id.ll_pushsetting);
        View others = push.findViewById(R.id.linear1);
        // The other switches start invisible while the master switch is off.
        assertEquals(View.INVISIBLE, others.getVisibility());
        push.findViewById(R.id.pushMTB).performClick();
        // Idles the main looper 600 ms after each toggle, so the delayed show or hide can run
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, others.getVisibility());
        push.findViewById(R.id.pushMTB).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, others.getVisibility());
    }

    @Test
    public void aboutUsCallsTheServicePhoneAndTheStaticPagesOpen() throws Exception {
        Activity about = MeTab.click(settings, R.id.ll_aboutus);
        about.findViewById(R.id.text3).performClick();
        // Grants CALL_PHONE as the permission dialog would, after which the call Intent is
        // started.
        MeTab.allow(about, Manifest.permission.CALL_PHONE);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call Intent's data string must match the service number the screen dials.
        assertEquals("tel:00000000000", call.getDataString());
        // Once the permission is granted, a second tap starts the call at once.
        about.findViewById(R.id.text3).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(about).getNextStartedActivity().getAction());
        assertTrue(MeTab.click(settings, R.id.ll_userknow) instanceof UserKnowActivity);
        Activity accounts = MeTab.click(settings, R.id.ll_accountmanage);
        ListView list = (ListView) accounts.findViewById(R.id.listview);
        // Three rows: the two accounts of the seed and an add row.
        assertEquals(3, MeTab.count(list));
        View me = list.getAdapter().getView(0, null, list);
        assertEquals("李妈妈", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        // The check mark shows only on the row of the logged-in account; the linked account's row
        // hides it with GONE.
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_right).getVisibility());
        View linked = list.getAdapter().getView(1, null, list);
        assertEquals("王爸爸", ((TextView) linked.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, linked.findViewById(R.id.iv_right).getVisibility());
        // The last row is a plain TextView, so it is cast directly and not searched by id.
        assertEquals("+ 添加账号", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }
}
