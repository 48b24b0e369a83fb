/*
 * Covers the me tab's activity screen, where page 0 lists the activities the member joined and
 * page 1 the ones they launched. Expected counts come from the server store, so seed changes show
 * up in both places. The publishing test walks the whole form in order: cover image, type picked
 * in a child screen, place picked through province, city and district popups, then dates and size.
 * Each child screen's result is handed back by hand, and the test then reads the new row in the
 * store and in a freshly built list. A member without the right is refused before any screen
 * starts.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.MyActivityBean;
import com.cyteren.moocsapp.index.aboutme.activity.MyHuodongActivity;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyHuodongTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /**
     * Casts the adapter's item at that position to the activity bean, so its id, title and status
     * can be read directly.
     */
    private static MyActivityBean.DataBean row(ListView list, int position) {
        return (MyActivityBean.DataBean) list.getAdapter().getItem(position);
    }

    /** 活动 id 在列表中的位置 (列表也有别的部分的活动) */
    private static int position(ListView list, int id) {
        // There is no bound here; the id must be in the list, or the scan runs past the adapter's
        // last row and the test fails there, not with a clear assertion.
        int i = 0;
        while (row(list, i).id != id) {
            i++;
        }
        return i;
    }

    /** 名为 name 的一行在各行中的位置 (选择列表按表中的次序) */
    private static int position(List<JsonObject> rows, String name) {
        // List.get throws IndexOutOfBoundsException when no row has that name, so a renamed seed
        // row breaks the test at this point.
        int i = 0;
        while (!name.equals(rows.get(i).get("name").getAsString())) {
            i++;
        }
        return i;
    }

    @Test
    public void joinedAndLaunchedActivitiesOpenTheirDetail() throws Exception {
        Activity screen = MeTab.open("13800000001", "123456", R.id.ll_myaction);
        ListView joined = MeTab.list(screen, 0);
        // The joined page is expected to show one row for each apply row of member 1, so adding an
        // apply to the seed changes the expected count too.
        assertEquals(StandIn.server().store().where("applies", "memberId", 1).size(), joined.getAdapter().getCount());
        assertEquals("家庭科学小实验", row(joined, position(joined, 6003)).title);
        // Status 2 for this joined activity and status 0 for the launched walk below are the
        // values the seed sets for these two rows.
        assertEquals(2, row(joined, position(joined, 6003)).status);
        ListView launched = MeTab.list(screen, 1);
        int walk = position(launched, 6002);
        assertEquals("春季亲子徒步", row(launched, walk).title);
        assertEquals(0, row(launched, walk).status);

        // Both the position and the id are given as the row index; the started Intent must then
        // name the detail screen with the activity id as a string.
        launched.performItemClick(null, walk, walk);
        Intent open = MeTab.started(screen);
        assertEquals(ActionDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6002", open.getStringExtra("actionId"));
    }

    /** Hands the result of the screen the app started last back to it, as the system would after that screen finished. */
    private static void returnFrom(Activity from, Activity to) throws Exception {
        // The child's result code and result Intent are read from its shadow after the child has
        // set them, e.g. after tapping save on the place screen.
        ShadowActivity shadow = shadowOf(to);
        // The parent started the child for a result, so the Intent is taken from the for-result
        // queue and handed back with the child's result through receiveResult.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        // Lets the parent's onActivityResult work and any request it sends finish before the test
        // reads the form.
        StandIn.settle();
    }

    private static void pickFromPopup(int position) throws Exception {
        // The region lists show in popup windows, so the newest popup of the application is taken
        // and its list is found by id.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        // Settles after each pick because a pick can load the next level's list.
        StandIn.settle();
    }

    @Test
    public void aVolunteerPublishesAnActivityWithCoverTypePlaceAndDates() throws Exception {
        Activity screen = MeTab.open("13800000001", "123456", R.id.ll_myaction);
        screen.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        Activity post = StandIn.follow(screen);

        // The picked cover is a temp file holding the bytes of an image the store already has, so
        // the upload has real image content.
        File cover = File.createTempFile("cover", ".png");
        Files.write(cover.toPath(), StandIn.server().store().file("course/1.png"));
        post.findViewById(R.id.iv_fengmian).performClick();
        // The picker's Intent is consumed and answered at once with RESULT_OK and a file Uri, as a
        // gallery would do.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cover)));

        post.findViewById(R.id.tv_action_type).performClick();
        Activity tags = StandIn.follow(post);
        // The tag grid lists the types in table order, so the row's index in the table is the grid
        // position to click.
        int outdoor = position(StandIn.server().store().table("activityTypes"), "户外运动");
        ((AdapterView<?>) tags.findViewById(R.id.gv_tag)).performItemClick(null, outdoor, outdoor);
        returnFrom(post, tags);
        assertEquals("户外运动", ((TextView) post.findViewById(R.id.tv_action_type)).getText().toString());

        post.findViewById(R.id.ll_activity_area).performClick();
        Activity place = StandIn.follow(post);
        place.findViewById(R.id.tv_selectaddress_genggai).performClick();
        // Each popup lists the children of the region picked before it, so each lookup filters the
        // regions by the id of the parent picked one step earlier.
        pickFromPopup(position(StandIn.server().store().where("regions", "parentId", 0), "广东省"));
        pickFromPopup(position(StandIn.server().store().where("regions", "parentId", 4001), "广州市"));
        place.findViewById(R.id.et_selectaddress_quxian).performClick();
        pickFromPopup(position(StandIn.server().store().where("regions", "parentId", 4003), "天河区"));
        // 换了城市, 先前城市的区县不算
        place.findViewById(R.id.tv_selectaddress_genggai).performClick();
        pickFromPopup(position(StandIn.server().store().where("regions", "parentId", 0), "浙江省"));
        pickFromPopup(position(StandIn.server().store().where("regions", "parentId", 6001), "杭州市"));
        // Only the city shows once the province and city have been changed, so the district picked
        // earlier is cleared.
        assertEquals("杭州市", ((TextView) place.findViewById(R.id.tv_activity_address)).getText().toString());
        ((EditText) place.findViewById(R.id.et_selectaddress_detail)).setText("湖滨公园");
        place.findViewById(R.id.top_right_text).performClick();
        // With no district picked, saving shows this toast and the place screen stays open.
        assertEquals("请选择区县", ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());
        place.findViewById(R.id.et_selectaddress_quxian).performClick();
        pickFromPopup(position(StandIn.server().store().where("regions", "parentId", 6002), "上城区"));
        place.findViewById(R.id.top_right_text).performClick();
        // Returns the place only after a district has been picked again, so the form gets the full
        // province, city and district.
        returnFrom(post, place);

        ((EditText) post.findViewById(R.id.et_activity_title)).setText("湖边亲子骑行");
        ((EditText) post.findViewById(R.id.et_activity_startDate)).setText("2030-07-01");
        ((EditText) post.findViewById(R.id.et_activity_startTime)).setText("09:00");
        ((EditText) post.findViewById(R.id.et_activity_endDate)).setText("2030-07-01");
        ((EditText) post.findViewById(R.id.et_activity_endTime)).setText("11:30");
        ((EditText) post.findViewById(R.id.et_activity_sum)).setText("15");
        ((EditText) post.findViewById(R.id.et_activity_introduce)).setText("自带自行车和头盔。");
        post.findViewById(R.id.tv_affirm_post).performClick();
        // Publishing goes through the server, so the test waits until the success toast appears
        // rather than settling once.
        StandIn.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        List<JsonObject> rows = StandIn.server().store().where("activities", "title", "湖边亲子骑行");
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0);
        // The stored type is the id of the chosen type, and areaId is the id of the last district
        // picked.
        assertEquals("6002", row.get("type").getAsString());
        assertEquals("6004", row.get("areaId").getAsString());
        // area joins the city name, the district name and the typed detail with no separator;
        // beginDate joins the start date and start time with one space.
        assertEquals("杭州市上城区湖滨公园", row.get("area").getAsString());
        assertEquals("2030-07-01 09:00", row.get("beginDate").getAsString());
        assertEquals("0", row.get("isLive").getAsString());
        // The cover URL has its file-host prefix stripped, and what remains must name a file the
        // store holds, which shows the cover was uploaded.
        assertNotNull(StandIn.server().store().file(row.get("url").getAsString().replace("http://files.stand.in/", "")));

        // A new screen is built so that the launched page is loaded again from the server and
        // includes the new row.
        Activity again = Robolectric.buildActivity(MyHuodongActivity.class).setup().get();
        StandIn.settle();
        ListView launched = MeTab.list(again, 1);
        assertEquals(StandIn.server().store().where("activities", "memberId", 1).size(), launched.getAdapter().getCount());
        // The new row's id is read from the store, so the list is checked for that exact activity,
        // not just for any row with the same title.
        assertEquals("湖边亲子骑行", row(launched, position(launched, Store.num(row, "id"))).title);
    }

    @Test
    public void aMemberWithoutTheRightMayNotPublish() throws Exception {
        // The second member does not have the right to publish, so tapping the top-right text
        // shows a toast and starts no screen.
        Activity screen = MeTab.open("13800000002", "654321", R.id.ll_myaction);
        screen.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("您不具备发布活动的权限", ShadowToast.getTextOfLatestToast());
        assertNull(MeTab.started(screen));
    }
}
