/*
 * Robolectric tests for the course home shown after login. Each test resets data with
 * StandIn.fresh(), logs in, and reads the fragment placed in R.id.fm_index. The checks compare the
 * banner, progress text, stage grid, ranking and pick grids with the data in
 * StandIn.server().store(), so some expected counts are computed from the members table instead of
 * being fixed. The helpers send a pull-to-refresh touch, idle the main looper for delayed work,
 * and pick a name from a popup list. awaitText polls because a name switch is not finished when
 * the click returns.
 */
package com.cyteren.moocsapp.index.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.IndexActivity;
import com.cyteren.moocsapp.index.course.activity.OptionCourseListActivity;
import com.cyteren.moocsapp.index.course.activity.RankingActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /**
     * Root view of the course fragment; text, grid, pullToRefresh and pick look their views up in
     * it.
     */
    private View home;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        IndexActivity index = (IndexActivity) StandIn.logIn("13800000001", "123456");
        // The course fragment sits in fm_index once login reaches the main screen, so no tab click
        // is needed.
        home = index.getSupportFragmentManager().findFragmentById(R.id.fm_index).getView();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private AdapterView<?> grid(int id) {
        return (AdapterView<?>) home.findViewById(id);
    }

    /**
     * Idles the main looper for the given seconds and then settles, so work the screen posts with
     * a delay runs before the next check.
     */
    private static void later(int seconds) throws Exception {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        StandIn.settle();
    }

    private void pullToRefresh() throws Exception {
        View refresh = home.findViewById(R.id.rf_index_fragment_course);
        long t = SystemClock.uptimeMillis();
        // A down at y = 0 and an up at y = 1000 with no move between them make a 1000-pixel
        // downward drag; later(2) then gives the refresh two seconds.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        later(2);
    }

    @Test
    public void theCourseHomeShowsItsParts() throws Exception {
        // The banner's first child is taken as its ViewPager, and it should hold two pages.
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.banner_index_course)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("李妈妈(妈妈)", text(R.id.tv_parname));
        assertEquals("已完成0/1个专题", text(R.id.tv_bixiu_wancheng));
        assertEquals(8, grid(R.id.phase_gv).getCount());
        assertEquals("李妈妈", text(R.id.tv_firstusername));
        // The members table size drives the participation text and the ranking grid, which lists
        // at most four parents besides the one shown first: with 3 members it shows 2, with 6 it
        // shows 4.
        int parents = StandIn.server().store().table("members").size();
        assertEquals("共" + parents + "位家长参与", text(R.id.tv_joinsum));
        assertEquals(Math.min(4, parents - 1), grid(R.id.gv_paiming).getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_redcircle).getVisibility());

        AdapterView<?> picks = grid(R.id.gv_zhinengstu);
        assertEquals(4, picks.getCount());
        // Tapping the first pick opens a confirm dialog, and only its positive button starts the
        // video screen, whose extras carry the ids as strings.
        picks.performItemClick(null, 0, 0);
        StandIn.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        Intent video = shadowOf((android.app.Activity) home.getContext()).getNextStartedActivity();
        assertEquals("10", video.getStringExtra("courseId"));
        assertEquals("5", video.getStringExtra("specialId"));
        // Kept so the check after the change-batch button, which waits three seconds, can see that
        // the first item was replaced.
        Object first = picks.getItemAtPosition(0);
        home.findViewById(R.id.tv_huanyipi).performClick();
        later(3);
        assertNotEquals(first, picks.getItemAtPosition(0));

        // Two refreshes in a row must still leave eight stage tiles, none of whose items mention
        // 三年级.
        pullToRefresh();
        pullToRefresh();
        assertEquals(8, grid(R.id.phase_gv).getCount());
        for (int i = 0; i < 8; i++) {
            assertFalse(grid(R.id.phase_gv).getItemAtPosition(i).toString().contains("三年级"));
        }
    }

    @Test
    public void theStageTilesOpenThatStagesSpecials() throws Exception {
        // The stage tile starts OptionCourseListActivity with the stage name as TITLE;
        // StandIn.follow returns that started screen so its list can be counted.
        home.findViewById(R.id.ll_chuzhong).performClick();
        OptionCourseListActivity list = StandIn.follow((android.app.Activity) home.getContext());
        assertEquals("初中", list.getIntent().getStringExtra("TITLE"));
        assertEquals(2, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void theNamePopupsSwitchTheParentAndTheChild() throws Exception {
        // Adds a second child bound to member 1 before refreshing so the child popup has that name
        // to pick; the child's id is read back from the inserted row.
        JsonObject child = StandIn.server().store().insert("children", Route.obj("name", "李小红", "phase", 1, "areaId", 1));
        StandIn.server().store().insert("bindings", Route.obj("memberId", 1, "childId", child.get("id").getAsInt(), "appellation", "妈妈"));
        pullToRefresh();

        pick(R.id.tv_babyname, "李小红");
        awaitText(R.id.tv_babyname, "李小红");
        // Picking the child stores its phase in shared preferences, and picking the other parent
        // stores that parent's memberId.
        assertEquals("1", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "phase", ""));

        pick(R.id.tv_parname, "王爸爸");
        awaitText(R.id.tv_parname, "王爸爸");
        assertEquals("2", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "memberId", ""));
    }

    @Test
    public void myRankingOpensTheParentsRanking() throws Exception {
        home.findViewById(R.id.tv_mypaiming).performClick();
        RankingActivity ranking = StandIn.follow((android.app.Activity) home.getContext());
        assertEquals("李妈妈占领了封面", ((TextView) ranking.findViewById(R.id.tv_name)).getText().toString());
        ListView list = ranking.findViewById(R.id.lv_rank);
        // The ranking list holds one row per member plus two more rows.
        assertEquals(1 + 1 + StandIn.server().store().table("members").size(), list.getAdapter().getCount());
    }

    private void pick(int nameView, String name) throws Exception {
        home.findViewById(nameView).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        int row = 0;
        // Rows are compared with equals against the item itself, so the popup items must be the
        // name strings and the name must be listed.
        while (!name.equals(list.getItemAtPosition(row))) {
            row++;
        }
        list.performItemClick(null, row, row);
        StandIn.settle();
    }

    private void awaitText(int id, String expected) throws Exception {
        // Polls up to 200 rounds of 10 ms, about two seconds, then asserts with the current text
        // as the failure message.
        for (int i = 0; i < 200 && !text(id).contains(expected); i++) {
            Thread.sleep(10);
            StandIn.settle();
        }
        assertTrue(text(id), text(id).contains(expected));
    }
}
