/*
 * Robolectric tests of the account screen reached from the me tab, where fragment 0 lists linked
 * parent accounts and fragment 1 lists bound children. setUp logs in as the member with phone
 * 13800000001 and opens the screen through ll_zhanghaoshezhi before every test. The tests then
 * drive taps, long presses, dialogs and the add-account form, and check both the rows shown and
 * the records in the server store. Where a list changes after a server reply, the test waits on a
 * condition through StandIn.until instead of asserting at once.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.ChildrenIDBean;
import com.cyteren.moocsapp.bean.IdManagerBean;
import com.cyteren.moocsapp.index.aboutme.activity.IncreaseIdActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyIdManageActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyScoreActivity;
import com.cyteren.moocsapp.index.aboutme.activity.SetPasswordActivity;
import com.cyteren.moocsapp.login.EditInfoActivity;
import com.cyteren.moocsapp.login.ForgetPwdActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsTest {

    /**
     * Set again in setUp for every test. parents and children are the ListViews of fragments 0 and
     * 1 in manage's support fragment manager, found by MeTab.list.
     */
    private Activity index;
    private MyIdManageActivity manage;
    private ListView parents;
    private ListView children;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        index = MeTab.open("13800000001", "123456");
        // MeTab.click taps the entry, settles, and returns the screen StandIn.follow finds, cast
        // to the assigned type.
        manage = MeTab.click(index, R.id.ll_zhanghaoshezhi);
        parents = MeTab.list(manage, 0, R.id.listview);
        children = MeTab.list(manage, 1, R.id.listview);
    }

    /**
     * The parent list's adapter holds IdManagerBean.DataBean items. This returns the id of the
     * account the row at position points to.
     */
    private static int parentId(ListView list, int position) {
        return ((IdManagerBean.DataBean) list.getAdapter().getItem(position)).id;
    }

    /**
     * Taps tv_addid inside the root view of fragment tab and returns the screen it opens. Tab 0
     * adds a parent account and tab 1 binds a child, as the list counts in the add tests show.
     */
    private IncreaseIdActivity add(int tab) throws Exception {
        manage.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.tv_addid).performClick();
        return StandIn.follow(manage);
    }

    /**
     * The add screen uses the login form's view ids, so one helper fills the account name and
     * password and submits for both the parent and the child form.
     */
    private static void type(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.loginnameET)).setText(name);
        ((EditText) screen.findViewById(R.id.logincodeET)).setText(password);
        screen.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void switchingToALinkedParentShowsThatAccountsLists() throws Exception {
        assertEquals(1, MeTab.count(parents));
        assertEquals(2, parentId(parents, 0));
        assertEquals(2, MeTab.count(children));
        // Tapping the linked account switches to member 2. Member 2's own lists then show only
        // member 1 as parent and no children, so the wait checks all three at once.
        MeTab.click(parents, 0);
        StandIn.until(() -> MeTab.count(children) == 0 && MeTab.count(parents) == 1 && parentId(parents, 0) == 1);
        // After the switch, the active member id is kept in preferences as the string "2".
        assertEquals("2", SharedPreferencesUtils.getString(manage, "memberId", ""));
    }

    @Test
    public void theServicePhoneIsCalledOnceTheUserAllowsCalls() throws Exception {
        manage.findViewById(R.id.tv_phone).performClick();
        // MeTab.allow asserts that CALL_PHONE was the first permission requested, grants it, and
        // feeds PERMISSION_GRANTED back to the screen. The dial intent is read only after that.
        MeTab.allow(manage, Manifest.permission.CALL_PHONE);
        assertEquals("tel:01000000000", shadowOf(manage).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRefusedTokenReturnsBothListsToTheLoginScreen() throws Exception {
        // The server is reset after login, so the token the app holds is refused when the screen
        // loads its lists again.
        StandIn.server().reset();
        MyIdManageActivity again = MeTab.click(index, R.id.ll_zhanghaoshezhi);
        // Each pass consumes one intent with getNextStartedActivity, so both list tabs must start
        // LoginActivity. With only one start, the second pass gets null and fails.
        for (int tab = 0; tab < 2; tab++) {
            assertEquals(LoginActivity.class.getName(), MeTab.started(again).getComponent().getClassName());
        }
        assertTrue(again.isFinishing());
    }

    /**
     * Adapter order is not fixed, so rows are found by childId. Returns -1 when no row matches,
     * which the unlink test uses to show the row is gone.
     */
    private int childAt(int childId) {
        for (int i = 0; i < MeTab.count(children); i++) {
            if (((ChildrenIDBean.DataBean) children.getAdapter().getItem(i)).childId == childId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void switchingToAnotherChild() throws Exception {
        assertEquals("1", SharedPreferencesUtils.getString(manage, "childId", ""));
        MeTab.click(children, childAt(5000));
        StandIn.until(() -> "5000".equals(SharedPreferencesUtils.getString(manage, "childId", "")));
        assertEquals("5", SharedPreferencesUtils.getString(manage, "phase", ""));
        // The switch is also written to member 1's server record, not only to preferences.
        assertEquals(5000, StandIn.server().store().byId("members", 1).get("childId").getAsInt());
        // The child list reloads after the switch and still holds both children.
        StandIn.until(() -> MeTab.count(children) == 2);
    }

    @Test
    public void aRefusedSwitchClosesItsProgressDialog() throws Exception {
        // Deleting the child-5000 binding and every link row of member 1 after the lists have
        // loaded leaves both rows on screen while the server refuses both switches.
        StandIn.server().store().table("bindings").removeIf(b -> Store.num(b, "childId") == 5000);
        StandIn.server().store().table("links").removeIf(l -> Store.num(l, "memberId") == 1);
        MeTab.click(children, childAt(5000));
        StandIn.settle();
        assertEquals("未绑定该孩子", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog opened for the switch, and it must be closed
        // even though the request was refused.
        assertFalse("dialog closed after the child switch", ShadowDialog.getLatestDialog().isShowing());
        MeTab.click(parents, 0);
        StandIn.settle();
        assertEquals("该账号未关联", ShadowToast.getTextOfLatestToast());
        assertFalse("dialog closed after the parent switch", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLongPressUnlinksAParentOrAChild() throws Exception {
        // MeTab.longPress calls the long-click listener directly with a null view, and confirm
        // taps okBtn on the latest dialog.
        MeTab.longPress(parents, 0);
        MeTab.confirm();
        StandIn.until(() -> MeTab.count(parents) == 0);
        assertTrue(StandIn.server().store().where("links", "memberId", 2).isEmpty());
        MeTab.longPress(children, childAt(5000));
        MeTab.confirm();
        StandIn.until(() -> MeTab.count(children) == 1);
        assertEquals(-1, childAt(5000));
        // Member 1 starts with two bindings, so one is left after the unlink.
        assertEquals(1, StandIn.server().store().where("bindings", "memberId", 1).size());
    }

    @Test
    public void addingAParentAccountWantsItsPassword() throws Exception {
        IncreaseIdActivity increase = add(0);
        // The wrong password must be refused with a toast before the correct one is tried on the
        // same screen.
        type(increase, "13800005000", "000000");
        StandIn.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(increase, "13800005000", "111111");
        StandIn.until(() -> increase.isFinishing() && MeTab.count(parents) == 2);
        // The new account is added after the existing one, at position 1.
        assertEquals(5000, parentId(parents, 1));
        assertEquals("the login screen keeps the own password", "123456", SharedPreferencesUtils.getString(manage, "password", ""));
    }

    @Test
    public void aRegistrationLeftHalfWayLeavesTheProfileFormTheUsersOwn() throws Exception {
        IncreaseIdActivity increase = add(0);
        // This phone number gets a dialog, and tapping its okBtn starts the registration the test
        // then abandons.
        type(increase, "13900000002", "135790");
        StandIn.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // Points task 1 leads to EditInfoActivity through tv_goto, which gives a second way into
        // the profile form.
        MyScoreActivity score = MeTab.click(index, R.id.ll_jifen);
        MeTab.click(((StickyListHeadersListView) score.findViewById(R.id.list)).getWrappedList(), 1);
        EditInfoActivity form = MeTab.click(StandIn.follow(score), R.id.tv_goto);
        ((EditText) form.findViewById(R.id.nickET)).setText("小李妈妈");
        form.findViewById(R.id.gradeET).performClick();
        MeTab.choose(6);
        form.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        // The saved nickname must land on member 1, the logged-in user, and not on the
        // half-registered account.
        assertEquals("小李妈妈", Store.text(StandIn.server().store().byId("members", 1), "nickName"));
    }

    @Test
    public void bindingAChild() throws Exception {
        IncreaseIdActivity increase = add(1);
        type(increase, "20170002", "654321");
        StandIn.settle();
        assertEquals("用户或密码不正确", ShadowToast.getTextOfLatestToast());
        type(increase, "20170002", "123456");
        StandIn.until(() -> increase.isFinishing() && MeTab.count(children) == 3);
        // The new binding's appellation is read from the server row for child 2.
        assertEquals("爸爸", StandIn.server().store().find("bindings", "childId", 2).get("appellation").getAsString());
    }

    @Test
    public void aForgottenPasswordIsSetAgainAndLeadsBackToTheAccounts() throws Exception {
        IncreaseIdActivity increase = add(0);
        ForgetPwdActivity forget = MeTab.click(increase, R.id.forgetTV);
        ((EditText) forget.findViewById(R.id.et_findpw_phone)).setText("13800005000");
        forget.findViewById(R.id.bt_fdpwyzm).performClick();
        StandIn.settle();
        ((EditText) forget.findViewById(R.id.et_findpw_yz)).setText(StandIn.server().lastSmsCode("13800005000"));
        SetPasswordActivity set = MeTab.click(forget, R.id.bt_fdpwnext);
        EditText digits = (EditText) ((android.view.ViewGroup) set.findViewById(R.id.passwordView)).getChildAt(0);
        // The first child of passwordView is the field the six digits go into, and it is given the
        // same digits twice before submit.
        digits.setText("246810");
        digits.setText("246810");
        set.findViewById(R.id.submitBtn).performClick();
        StandIn.settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // After a successful reset, the next screen started is the account screen again.
        assertTrue(StandIn.follow(set) instanceof MyIdManageActivity);
        JsonObject member = StandIn.server().store().byId("members", 5000);
        // The server keeps only the MD5 of the password, so the expected value is computed with
        // Store.md5.
        assertEquals(Store.md5("246810"), member.get("md5").getAsString());
        assertEquals("the login screen keeps the own password", "123456", SharedPreferencesUtils.getString(set, "password", ""));
    }
}
