/*
 * Robolectric tests cover logging in, registering, resetting a password and a child's first login,
 * each driven screen by screen with helpers that type into fields and click. A flow starts either
 * from a fresh LoginActivity built by start or from StandIn.logIn. Each next activity is taken
 * with StandIn.follow. click calls StandIn.settle after every press, before the next step reads
 * the screen. SMS codes come back through StandIn.server().lastSmsCode. Results are checked in the
 * server store with Store.text and Store.num. registerUntilProfile and setPassword are shared by
 * several flows, so changing the sign-up or password screens affects them all.
 */
package com.cyteren.moocsapp.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.support.v7.app.AlertDialog;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.IndexActivity;
import com.cyteren.moocsapp.index.aboutme.activity.IncreaseIdActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyIdManageActivity;
import com.cyteren.moocsapp.index.aboutme.activity.SetPasswordActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    @Test
    public void eachLogInCodeGoesWhereItSends() throws Exception {
        // Four accounts each lead logIn to a different activity, checked by type only.
        assertTrue(StandIn.logIn("13800000001", "123456") instanceof IndexActivity);
        assertTrue(StandIn.logIn("13800000003", "111111") instanceof EditInfoActivity);
        assertTrue(StandIn.logIn("20170003", "123456") instanceof BindParentActivity);
        assertTrue(StandIn.logIn("20170002", "123456") instanceof ChildBindActivity);
    }

    @Test
    public void aWrongPasswordShowsTheServersReason() throws Exception {
        // failToLogIn has already asserted that nothing started; the toast carries the reason
        // text.
        failToLogIn("13800000001", "111111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVisitorPicksAGradeAndTheIndexShowsIt() throws Exception {
        SelectPhaseActivity select = selectPhase();
        ((GridView) select.findViewById(R.id.phase_gv)).performItemClick(null, 7, 7);
        assertShowsGrade(StandIn.follow(select), R.drawable.phase8, "初二");

        select = selectPhase();
        select.findViewById(R.id.ll_phase_chuzhong).performClick();
        assertShowsGrade(StandIn.follow(select), R.drawable.phase7, "初一");
    }

    @Test
    public void aNewParentRegistersCompletesTheProfileAndLogsIn() throws Exception {
        Activity login = start();
        login.findViewById(R.id.registerTV).performClick();
        // registerUntilProfile runs phone, code and password steps with 135790 and returns the
        // profile screen.
        EditInfoActivity editInfo = registerUntilProfile(StandIn.follow(login), "13900000001");

        editInfo.findViewById(R.id.headIV).performClick();
        Intent picker = shadowOf(editInfo).getNextStartedActivity();
        // The picker is answered directly with RESULT_OK and a file URI to a 4 by 4 PNG written by
        // avatar, so no real picker is involved.
        shadowOf(editInfo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar())));
        type(editInfo, R.id.nickET, "小林妈妈");
        editInfo.findViewById(R.id.gradeET).performClick();
        // Item 1 of the grade dialog ends up stored as phase 2, as asserted below.
        pick(1);
        editInfo.findViewById(R.id.top_right_text).performClick();
        // Saving finishes later, so this polls up to 200 times 20 ms apart until an activity is
        // started; peek leaves it in place for follow to take.
        for (int i = 0; i < 200 && shadowOf(editInfo).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            StandIn.settle();
        }
        assertTrue(StandIn.follow(editInfo) instanceof IndexActivity);

        JsonObject member = StandIn.server().store().find("members", "phone", "13900000001");
        assertEquals("小林妈妈", Store.text(member, "nickName"));
        assertEquals(2, Store.num(member, "phase"));
        // The image field holds a URL beginning with Store.FILE_HOST; removing that prefix gives
        // the key of the uploaded avatar, which must exist.
        assertTrue(StandIn.server().store().file(Store.text(member, "image").replace(Store.FILE_HOST, "")) != null);
        // The password chosen during registration, 135790, now logs in.
        assertTrue(StandIn.logIn("13900000001", "135790") instanceof IndexActivity);
    }

    @Test
    public void registeringFromAddAccountLinksTheNewParent() throws Exception {
        Activity index = StandIn.logIn("13800000001", "123456");
        index.findViewById(R.id.rb_index_wd).performClick();
        StandIn.settle();
        index.findViewById(R.id.ll_zhanghaoshezhi).performClick();
        Activity accounts = StandIn.follow(index);
        accounts.findViewById(R.id.tv_addid).performClick();
        IncreaseIdActivity increase = StandIn.follow(accounts);
        type(increase, R.id.loginnameET, "13900000002");
        type(increase, R.id.logincodeET, "135790");
        click(increase, R.id.loginBtn);
        // Confirming the dialog the add-account login shows opens registration, as
        // registerUntilProfile asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        EditInfoActivity editInfo = registerUntilProfile(StandIn.follow(increase), "13900000002");

        type(editInfo, R.id.nickET, "小林爸爸");
        editInfo.findViewById(R.id.gradeET).performClick();
        pick(6);
        click(editInfo, R.id.top_right_text);
        // Registered from add-account, saving returns to MyIdManageActivity instead of the index,
        // and a links row ties the new member to member 1.
        assertTrue(StandIn.follow(editInfo) instanceof MyIdManageActivity);
        int newId = Store.num(StandIn.server().store().find("members", "phone", "13900000002"), "id");
        assertEquals(1, Store.num(StandIn.server().store().find("links", "linkedId", newId), "memberId"));
        assertEquals("the login screen keeps the own password", "123456", SharedPreferencesUtils.getString(index, "password", ""));
    }

    @Test
    public void aForgottenPasswordIsReset() throws Exception {
        Activity login = start();
        login.findViewById(R.id.forgetTV).performClick();
        ForgetPwdActivity forget = StandIn.follow(login);
        type(forget, R.id.et_findpw_phone, "13800000002");
        click(forget, R.id.bt_fdpwyzm);
        // The code typed is the one the server last sent to that phone.
        type(forget, R.id.et_findpw_yz, StandIn.server().lastSmsCode("13800000002"));
        click(forget, R.id.bt_fdpwnext);
        SetPasswordActivity setPassword = StandIn.follow(forget);
        setPassword(setPassword, "246802");
        assertTrue(StandIn.follow(setPassword) instanceof LoginActivity);

        // After the reset the old password 654321 is refused and the new 246802 logs in.
        failToLogIn("13800000002", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.logIn("13800000002", "246802") instanceof IndexActivity);
    }

    @Test
    public void aChildChangesTheDefaultPasswordBindsAParentAndGoesOn() throws Exception {
        // ChildBindActivity takes the new password through the same passwordView as setPassword
        // and then leads to BindParentActivity.
        ChildBindActivity changePassword = (ChildBindActivity) StandIn.logIn("20170002", "123456");
        setPassword(changePassword, "112233");
        BindParentActivity bind = StandIn.follow(changePassword);
        type(bind, R.id.editText, "13800000002");
        click(bind, R.id.button);
        ChildCheckCodeActivity check = StandIn.follow(bind);
        check.findViewById(R.id.et_chengwei).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview)).performItemClick(null, 0, 0);
        type(check, R.id.editText, StandIn.server().lastSmsCode("13800000002"));
        click(check, R.id.nextBtn);
        assertTrue(StandIn.follow(check) instanceof IndexActivity);

        // The binding for child 2 records appellation 爸爸 and memberId 2, the parent owning the
        // phone typed.
        JsonObject binding = StandIn.server().store().find("bindings", "childId", 2);
        assertEquals("爸爸", Store.text(binding, "appellation"));
        assertEquals(2, Store.num(binding, "memberId"));
        assertTrue(StandIn.logIn("20170002", "112233") instanceof IndexActivity);
    }

    /** RegisterActivity -> VerificationCodeActivity -> SetPasswordActivity (135790) -> EditInfoActivity */
    private static EditInfoActivity registerUntilProfile(Activity register, String phone) throws Exception {
        // Fails at once if the screen followed is not the registration screen.
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.editText, phone);
        click(register, R.id.button);
        VerificationCodeActivity verify = StandIn.follow(register);
        type(verify, R.id.editText, StandIn.server().lastSmsCode(phone));
        click(verify, R.id.nextBtn);
        SetPasswordActivity setPassword = StandIn.follow(verify);
        setPassword(setPassword, "135790");
        return StandIn.follow(setPassword);
    }

    private static void assertShowsGrade(IndexActivity index, int image, String grade) {
        ImageView current = (ImageView) index.findViewById(R.id.iv_grade1);
        // getCreatedFromResId tells which drawable resource the current-grade image was loaded
        // from.
        assertEquals(image, shadowOf(current.getDrawable()).getCreatedFromResId());
        GridView others = (GridView) index.findViewById(R.id.phase_gv);
        // The other-grades grid has 8 entries, and none may contain the chosen grade's name.
        assertEquals(8, others.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertTrue(!others.getAdapter().getItem(i).toString().contains(grade));
        }
    }

    /** The six-digit password typed twice, then submitted */
    private static void setPassword(Activity screen, String password) throws Exception {
        // The first child of passwordView is the field that receives both entries.
        EditText field = (EditText) ((ViewGroup) screen.findViewById(R.id.passwordView)).getChildAt(0);
        field.setText(password);
        field.setText(password);
        click(screen, R.id.submitBtn);
    }

    private static File avatar() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static SelectPhaseActivity selectPhase() throws Exception {
        Activity login = start();
        login.findViewById(R.id.passTV).performClick();
        return StandIn.follow(login);
    }

    /** Logs in with a password the server refuses: the login screen stays and starts nothing */
    private static Activity failToLogIn(String name, String password) throws Exception {
        Activity login = start();
        type(login, R.id.loginnameET, name);
        type(login, R.id.logincodeET, password);
        click(login, R.id.loginBtn);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        return login;
    }

    /** Picks an item of the latest list dialog */
    private static void pick(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    private static Activity start() {
        // setup runs create, start and resume, so the views exist before the helpers type into
        // them.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) throws Exception {
        // Settling after each press lets the screen act on the click before the next step looks at
        // it.
        screen.findViewById(id).performClick();
        StandIn.settle();
    }
}
