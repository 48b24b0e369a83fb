/*
 * Robolectric tests for the child bill screens reached from the good-parent tab. setUp logs in,
 * opens SonBillActivity through its entry row and keeps its ActivityController so later steps can
 * cycle its lifecycle. Tests choose a child on SonListActivity and open the writing screen. They
 * fill a time or money form through dialogs, a popup and a date picker, then return and read the
 * bill lists from the time and money pagers. Screens the bill screen starts are reached through
 * StandIn.follow or open. Dates are days of the current month, formatted by date the way the lists
 * show them.
 */
package com.cyteren.moocsapp.index.goodparent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.DB_SonBillTypeBean;
import com.cyteren.moocsapp.index.goodparent.activity.AddSonBillTypeActivity;
import com.cyteren.moocsapp.index.goodparent.activity.SonBillActivity;
import com.cyteren.moocsapp.index.goodparent.activity.SonListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * Controller for the bill screen; back() cycles it so it shows bills saved on another screen.
     */
    private ActivityController<SonBillActivity> sonBill;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        Activity index = StandIn.logIn("13800000001", "123456");
        index.findViewById(R.id.rb_index_hjz).performClick();
        StandIn.settle();
        index.findViewById(R.id.ll_sollbill).performClick();
        // Builds the bill screen from the intent the entry row started, so its controller can
        // later be cycled.
        sonBill = open(index);
    }

    @Test
    public void theChosenChildIsWhatTheBillScreensShow() throws Exception {
        chooseChild();
        // The time pager's name label shows the chosen child, and the writing screen opened next
        // shows the same name.
        assertEquals("李小明", text(sonBill.get().timeBillPager.view, R.id.tv_timebillname));
        sonBill.get().findViewById(R.id.bt_writebill).performClick();
        Activity writer = StandIn.follow(sonBill.get());
        assertEquals("李小明", ((TextView) writer.findViewById(R.id.tv_typesoname)).getText().toString());
        // The back control finishes the writing screen.
        writer.findViewById(R.id.writerbillback).performClick();
        assertTrue(writer.isFinishing());
    }

    @Test
    public void aMoneyBillIsWrittenWithTheFormsChoices() throws Exception {
        chooseChild();
        sonBill.get().findViewById(R.id.rb_sbillmoneybill).performClick();
        sonBill.get().findViewById(R.id.bt_writebill).performClick();
        Activity writer = StandIn.follow(sonBill.get());
        // ll_billtype exists in both the time and the money form and acts differently in each, so
        // every lookup goes through this parent to reach the money form's copy.
        View form = (View) writer.findViewById(R.id.tv_moneyresult).getParent();
        ((EditText) form.findViewById(R.id.tv_moneyresult)).setText("25.5");
        form.findViewById(R.id.ll_billtype).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView parents = (ListView) popup.getContentView().findViewById(R.id.lv_fu);
        ListView children = (ListView) popup.getContentView().findViewById(R.id.lv_zi);
        // The popup holds a parent-category list and a sub-category list; the sub-category list is
        // searched after the parent click, so it must by then hold that parent's types.
        click(parents, position(parents.getAdapter(), "医疗"));
        click(children, position(children.getAdapter(), "疫苗费"));
        // Closes the popup before the next field is tapped.
        popup.getContentView().findViewById(R.id.ib_hiddenitem).performClick();
        form.findViewById(R.id.ll_billmoneyarea).performClick();
        // Item 1 of the area dialog and item 1 of the account dialog show up as 商场 and 支付宝 in the
        // saved row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        form.findViewById(R.id.ll_billson_account).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickDay(form, 2);
        assertEquals("疫苗费", text(form, R.id.tv_typename));
        form.findViewById(R.id.bt_add_moneybillinfo).performClick();
        // Saving shows a toast and finishes the writer; the list later shows the amount 25.5 with
        // two decimals, as 25.50元.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(writer.isFinishing());

        back();
        // Row 0 is the newest bill; rows are maps keyed by title and info.
        Map<?, ?> row = (Map<?, ?>) list(sonBill.get().moneyBillPager.view).getItem(0);
        assertEquals("疫苗费  25.50元", row.get("title"));
        assertEquals(date(2) + "  商场  支付宝", row.get("info"));
    }

    @Test
    public void aTimeBillIsWrittenWithHoursCategoryDateAndArea() throws Exception {
        chooseChild();
        sonBill.get().findViewById(R.id.bt_writebill).performClick();
        Activity writer = StandIn.follow(sonBill.get());
        View form = (View) writer.findViewById(R.id.et_timebillinfo).getParent();
        // Saving before a category is picked is refused with a toast.
        form.findViewById(R.id.bt_uptimebillinfo).performClick();
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_billtype).performClick();
        // Category item 2, hours item 1 and area item 4 produce 亲子阅读, 2小时 and 家里, so hours item n
        // means n + 1 hours.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        form.findViewById(R.id.ll_billtimeson).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        form.findViewById(R.id.ll_billtimearea).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        pickDay(form, 1);
        form.findViewById(R.id.bt_uptimebillinfo).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        back();
        Map<?, ?> row = (Map<?, ?>) list(sonBill.get().timeBillPager.view).getItem(0);
        assertEquals("亲子阅读  2小时", row.get("title"));
        assertEquals(date(1) + "  家里", row.get("info"));
    }

    @Test
    public void theChildsBillsShowNewestFirstWithTheTotal() throws Exception {
        chooseChild();
        // Hours items 0 and 2 mean one and three hours, giving the 4小时 total; day 2 is written
        // first yet stays on top, so rows are ordered by date, newest first, and with no area
        // picked both rows show 公园.
        writeTimeBill(2, 0);
        writeTimeBill(1, 2);
        // Amounts 10 and 2.5 make the 12.50元 total; only the first ten characters of info, the
        // yyyy-MM-dd date, are compared.
        writeMoneyBill(2, "10");
        writeMoneyBill(1, "2.5");
        View time = sonBill.get().timeBillPager.view;
        assertEquals(date(2) + "  公园", ((Map<?, ?>) list(time).getItem(0)).get("info"));
        assertEquals(date(1) + "  公园", ((Map<?, ?>) list(time).getItem(1)).get("info"));
        assertEquals("4小时", text(time, R.id.tv_timebillalltime));

        sonBill.get().findViewById(R.id.rb_sbillmoneybill).performClick();
        View money = sonBill.get().moneyBillPager.view;
        assertEquals(2, list(money).getCount());
        assertEquals(date(2), ((String) ((Map<?, ?>) list(money).getItem(0)).get("info")).substring(0, 10));
        assertEquals("12.50元", text(money, R.id.tv_timebillalltime));
    }

    @Test
    public void aUsersOwnCategoryIsAddedAndDeletedASystemOneIsRefused() throws Exception {
        // No child is chosen here; the category screen is opened from the money popup's edit icon.
        sonBill.get().findViewById(R.id.rb_sbillmoneybill).performClick();
        sonBill.get().findViewById(R.id.bt_writebill).performClick();
        Activity writer = StandIn.follow(sonBill.get());
        View form = (View) writer.findViewById(R.id.tv_moneyresult).getParent();
        form.findViewById(R.id.ll_billtype).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_alteritem).performClick();
        ActivityController<AddSonBillTypeActivity> types = open(writer);
        // The count taken after this cycle is the categories already present, so a newly added one
        // is expected at index system.
        types.pause().stop().restart().resume();
        ListView list = (ListView) types.get().findViewById(R.id.lv_type);
        int system = list.getAdapter().getCount();

        types.get().findViewById(R.id.tv_addtype).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.et_addsonbilltype)).setText("钢琴课");
        // The positive button saves 钢琴课, which lands after every existing category.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertEquals("钢琴课", ((DB_SonBillTypeBean) list.getAdapter().getItem(system)).name);

        // Tapping the user's category opens a dialog whose delete entry removes it and restores
        // the count.
        click(list, system);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_billitem).performClick();
        assertEquals(system, list.getAdapter().getCount());

        // Row 0 is a built-in category: tapping it shows a toast and leaves the count unchanged.
        click(list, 0);
        assertEquals("系统原有类型不可编辑", ShadowToast.getTextOfLatestToast());
        assertEquals(system, list.getAdapter().getCount());
    }

    /**
     * Opens the child list from the time pager and taps 李小明; the list finishes itself and back()
     * brings the bill screen round again.
     */
    private void chooseChild() throws Exception {
        sonBill.get().timeBillPager.view.findViewById(R.id.ll_bill_name).performClick();
        SonListActivity sonList = StandIn.follow(sonBill.get());
        ListView children = (ListView) sonList.findViewById(R.id.lv_sonlist);
        click(children, position(children.getAdapter(), "李小明"));
        assertTrue(sonList.isFinishing());
        back();
    }

    /**
     * day is a day of this month, and hours is the dialog row, worth hours + 1 hours; category row
     * 0 is used and no area is chosen.
     */
    private void writeTimeBill(int day, int hours) throws Exception {
        sonBill.get().findViewById(R.id.bt_writebill).performClick();
        View form = (View) StandIn.follow(sonBill.get()).findViewById(R.id.et_timebillinfo).getParent();
        form.findViewById(R.id.ll_billtype).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.ll_billtimeson).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(hours);
        pickDay(form, day);
        form.findViewById(R.id.bt_uptimebillinfo).performClick();
        back();
    }

    /**
     * Switches to the money page each time; no category, area or account is picked.
     */
    private void writeMoneyBill(int day, String amount) throws Exception {
        sonBill.get().findViewById(R.id.rb_sbillmoneybill).performClick();
        sonBill.get().findViewById(R.id.bt_writebill).performClick();
        View form = (View) StandIn.follow(sonBill.get()).findViewById(R.id.tv_moneyresult).getParent();
        ((EditText) form.findViewById(R.id.tv_moneyresult)).setText(amount);
        pickDay(form, day);
        form.findViewById(R.id.bt_add_moneybillinfo).performClick();
        back();
    }

    /** Picks a day of this month in the form's date picker. */
    private static void pickDay(View form, int day) throws Exception {
        form.findViewById(R.id.ll_billsondate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Year and month come from now, so the bill falls in the current month; the positive
        // button puts the date into the form.
        dialog.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
    }

    private static String date(int day) {
        Calendar now = Calendar.getInstance();
        // Calendar months start at zero, hence the + 1: day 2 in Calendar month 2 formats as the
        // year followed by -03-02.
        return String.format("%d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day);
    }

    /** Leaves the screen the bill screen had opened and comes back to the bill screen. */
    private void back() {
        // Pausing, stopping, restarting and resuming the controller imitates coming back from the
        // started screen, after which the bill lists show newly saved rows.
        sonBill.pause().stop().restart().resume();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Builds the activity named by the next started intent, with that intent, and setup
        // creates, starts and resumes it; the cast is unchecked, so T must match the started
        // class.
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    private static Adapter list(View pager) {
        return ((ListView) pager.findViewById(R.id.ListView)).getAdapter();
    }

    private static int position(Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Category items are matched by their name field and any other item by equals with the
            // name; the first match wins.
            if (name.equals(item instanceof DB_SonBillTypeBean ? ((DB_SonBillTypeBean) item).name : item)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
