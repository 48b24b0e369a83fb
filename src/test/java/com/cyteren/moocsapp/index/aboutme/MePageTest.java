/*
 * Robolectric tests of the me tab and the profile, follower, points and score-rule screens it
 * opens. Each test starts from StandIn.fresh and logs in through MeTab.open. It then compares what
 * the screens show with rows in the server store, or with the intents the screens start. The text
 * and member helpers read a TextView by id and a member record by id, so saved edits are checked
 * on the server side.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.aboutme.activity.MyFansOrAttentionActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyScoreActivity;
import com.cyteren.moocsapp.index.aboutme.activity.ScoreGradeActivity;
import com.cyteren.moocsapp.index.aboutme.activity.ScoreRuleActivity;
import com.cyteren.moocsapp.index.aboutme.activity.UserInfosActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject member(int id) throws Exception {
        return StandIn.server().store().byId("members", id);
    }

    @Test
    public void theMePageShowsTheMemberAndCountsFromWhatTheyDid() throws Exception {
        // Saved before login so the me tab reads it when it opens. The one entry under content
        // gives the download count of 1.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "LoadVideoInfo", "{\"content\":[{\"path\":\"/a.mp4\"}]}");
        Activity index = MeTab.open("13800000001", "123456");
        assertEquals("1", text(index, R.id.tv_videodownsum));
        assertEquals("李妈妈", text(index, R.id.tv_username));
        assertEquals("陪孩子一起成长", text(index, R.id.tv_userqianming));
        assertEquals("1", text(index, R.id.tv_guanzhusum));
        assertEquals("1", text(index, R.id.tv_fanssum));
        assertEquals("120", text(index, R.id.tv_jifensum));
        // These counts come from the store rather than fixed numbers, so they follow whatever the
        // seed data holds.
        assertEquals(StandIn.server().store().where("notes", "memberId", 1).size() + "", text(index, R.id.tv_mynotesum));
        assertEquals(StandIn.server().store().where("posts", "memberId", 1).size() + "", text(index, R.id.tv_mypostsum));
        assertEquals(StandIn.server().store().where("consultations", "memberId", 1).size() + "", text(index, R.id.tv_myasksum));
        // The avatar URL from the member record is also kept in preferences under ivMyPhoto.
        assertEquals("http://files.stand.in/avatar/1.png", SharedPreferencesUtils.getString(index, "ivMyPhoto", ""));
    }

    @Test
    public void profileEditsAreSavedWithANewPhotoAndTheMePageFollows() throws Exception {
        Activity index = MeTab.open("13800000001", "123456");
        UserInfosActivity infos = MeTab.click(index, R.id.myRLayout);
        assertEquals("李妈妈", ((EditText) infos.findViewById(R.id.et_nickname)).getText().toString());
        assertEquals("女", text(infos, R.id.et_sex));
        // Member 1 already has a birthday, so the year field is disabled.
        assertFalse("birthday is set once", infos.findViewById(R.id.et_year).isEnabled());
        ((EditText) infos.findViewById(R.id.et_nickname)).setText("小明妈妈");
        ((EditText) infos.findViewById(R.id.et_qianming)).setText("每天读书半小时");
        infos.findViewById(R.id.et_sex).performClick();
        // Item 1 of the sex dialog is saved as gender 1. Item 1 of the degree dialog is saved as
        // 研究生.
        MeTab.choose(1);
        infos.findViewById(R.id.degreeET).performClick();
        MeTab.choose(1);
        // The seed avatar of member 2 is copied into a temp file to serve as the picked photo.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), Files.readAllBytes(new File("stubs/server/seed/files/avatar/2.png").toPath()));
        infos.findViewById(R.id.rl_ivPhoto).performClick();
        // This answers the picker that rl_ivPhoto started with RESULT_OK and the temp file's URI,
        // as if the user had chosen it.
        shadowOf(infos).receiveResult(shadowOf(infos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        infos.findViewById(R.id.top_right_text).performClick();
        StandIn.until(() -> infos.isFinishing());
        JsonObject me = member(1);
        assertEquals("小明妈妈", me.get("nickName").getAsString());
        assertEquals("每天读书半小时", me.get("signature").getAsString());
        assertEquals(1, me.get("gender").getAsInt());
        assertEquals("研究生", me.get("education").getAsString());
        // The photo is uploaded before the save, and the server returns a URL under image/.
        assertTrue(me.get("image").getAsString().startsWith("http://files.stand.in/image/"));
        // The me tab reloads after the profile screen closes, so the wait goes on until the new
        // name shows.
        StandIn.until(() -> "小明妈妈".equals(text(index, R.id.tv_username)));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndABirthdayIsSetOnlyOnce() throws Exception {
        // Member 5000 has no birthday yet, so the year field starts out enabled.
        Activity index = MeTab.open("13800005000", "111111");
        UserInfosActivity infos = MeTab.click(index, R.id.myRLayout);
        ((EditText) infos.findViewById(R.id.et_nickname)).setText("");
        infos.findViewById(R.id.top_right_text).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) infos.findViewById(R.id.et_nickname)).setText("赵妈妈");
        assertTrue(infos.findViewById(R.id.et_year).isEnabled());
        infos.findViewById(R.id.et_year).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May. The date is stored as year, month and
        // day joined without padding: 1988, 5 and 20 give "1988520".
        picker.updateDate(1988, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        infos.findViewById(R.id.top_right_text).performClick();
        StandIn.until(() -> infos.isFinishing());
        assertEquals("1988520", member(5000).get("birth").getAsString());
        UserInfosActivity again = MeTab.click(index, R.id.myRLayout);
        // Reopening the profile after the birthday is saved shows the year field disabled.
        assertFalse(again.findViewById(R.id.et_year).isEnabled());
    }

    @Test
    public void anExpiredSessionTakesTheProfileScreenToTheLoginScreen() throws Exception {
        Activity index = MeTab.open("13800000001", "123456");
        // The server is reset after login, so the session is refused when the profile screen
        // loads.
        StandIn.server().reset();
        UserInfosActivity infos = MeTab.click(index, R.id.myRLayout);
        assertTrue("closed for the login screen", infos.isFinishing());
        assertEquals(LoginActivity.class.getName(), MeTab.started(infos).getComponent().getClassName());
    }

    @Test
    public void followersAndFollowsOpenTheirHomePages() throws Exception {
        Activity index = MeTab.open("13800000001", "123456");
        // The fans and follows entries are checked the same way: each list has one person, and
        // tapping that person opens member 2's home page.
        for (int id : new int[]{R.id.ll_fans, R.id.ll_guanzhu}) {
            MyFansOrAttentionActivity people = MeTab.click(index, id);
            ListView list = (ListView) people.findViewById(R.id.listview);
            assertEquals(1, MeTab.count(list));
            MeTab.click(list, 0);
            Intent home = shadowOf(people).getNextStartedActivity();
            // The greedy pattern removes everything up to the last dot, so
            // "x.y.UserHomePagerActivity" becomes "UserHomePagerActivity" whether or not the short
            // name keeps a package part.
            assertEquals("UserHomePagerActivity", home.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertEquals("2", home.getStringExtra("bememberId"));
        }
    }

    @Test
    public void pointsTasksAndTheirButtons() throws Exception {
        Activity index = MeTab.open("13800000001", "123456");
        MyScoreActivity score = MeTab.click(index, R.id.ll_jifen);
        assertEquals("120", text(score, R.id.textView9));
        ListView tasks = ((StickyListHeadersListView) score.findViewById(R.id.list)).getWrappedList();
        assertEquals(15, MeTab.count(tasks));
        // Each pair is a task position in the list and the simple name of the screen its tv_goto
        // button opens.
        String[][] buttons = {{"1", "EditInfoActivity"}, {"2", "MyIdManageActivity"}, {"8", "RequiredCourseListActivity"},
                {"12", "MyHuodongActivity"}, {"13", "GoodParentVideoActivity"}};
        for (String[] button : buttons) {
            MeTab.click(tasks, Integer.parseInt(button[0]));
            Activity detail = StandIn.follow(score);
            // Only the "0/" prefix is checked, because the limit after the slash differs by task.
            assertEquals("0/", text(detail, R.id.tv_state).substring(0, 2));
            detail.findViewById(R.id.tv_goto).performClick();
            // Matching on "." plus the name keeps one class name from matching a longer name that
            // ends with it.
            assertTrue(shadowOf(detail).getNextStartedActivity().getComponent().getClassName().endsWith("." + button[1]));
            // The detail screen closes itself after sending the user on.
            assertTrue(detail.isFinishing());
        }
        // 每日上限: 发帖/提问 100 分 ÷ 5 = 20 次, 点赞 50 分 ÷ 1 = 50 次
        String[][] limits = {{"5", "0/20"}, {"7", "0/50"}};
        for (String[] limit : limits) {
            MeTab.click(tasks, Integer.parseInt(limit[0]));
            assertEquals(limit[1], text(StandIn.follow(score), R.id.tv_state));
        }
    }

    @Test
    public void scoreRulesAndGrades() throws Exception {
        Activity index = MeTab.open("13800000001", "123456");
        MyScoreActivity score = MeTab.click(index, R.id.ll_jifen);
        ScoreRuleActivity rules = MeTab.click(score, R.id.textView10);
        ListView list = (ListView) rules.findViewById(R.id.listview);
        assertEquals(8, MeTab.count(list));
        MeTab.click(list, 3);
        Activity detail = StandIn.follow(rules);
        assertEquals("请在积分的有效期内，及时兑换礼品。过期清零。", text(detail, R.id.tv_scorerule_detail));
        MeTab.click(list, 1);
        detail = StandIn.follow(rules);
        // Rule 1 shows a grade image instead of text, so the text view is hidden and the image is
        // shown.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.tv_scorerule_detail).getVisibility());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.iv_scoregrade).getVisibility());
        // MeTab.click returns whatever screen was started, so instanceof checks which one it was.
        assertTrue(MeTab.click(score, R.id.iv_grade) instanceof ScoreGradeActivity);
    }
}
