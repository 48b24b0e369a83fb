/*
 * Robolectric tests for the consult tab. Each test starts from StandIn.fresh() and logs in through
 * open, then reads the tab's list adapter, whose count is three pinned rows plus the questions
 * loaded so far. choose taps a filter column and then a row of the popup that opens. pull sends a
 * down, move and up touch sequence to the refresh view, then idles the main looper so the screen's
 * delayed load runs. The counts asserted depend on the data StandIn.fresh() leaves.
 */
package com.cyteren.moocsapp.index.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.ConsultListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultFragmentTest {

    /**
     * Root view of the consult fragment; text and pull look their views up in it by id.
     */
    private View tab;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Runs before logging in so each test starts from the same data, which the counts below
        // assume.
        StandIn.fresh();
        tab = open("13800000001", "123456").getView();
        list = (ListView) tab.findViewById(R.id.listview);
    }

    /** Logs in and shows the consult tab; its activity is the main screen. */
    public static ConsultFragment open(String phone, String password) throws Exception {
        // logIn returns the screen shown after login; the cast holds only when that screen is a
        // FragmentActivity.
        FragmentActivity index = (FragmentActivity) StandIn.logIn(phone, password);
        // Switches the main screen to the consult tab; settle runs before the fragments are
        // scanned so the tab has been attached.
        index.findViewById(R.id.rb_index_zjzx).performClick();
        StandIn.settle();
        // Searches the manager's fragments by type rather than by id and returns the first
        // ConsultFragment; reaching the end means the tab never attached.
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsultFragment) {
                return (ConsultFragment) f;
            }
        }
        throw new AssertionError("no consult tab");
    }

    @Test
    public void showsPinnedQuestionsThenPagesThatLoadMoreAndRefresh() throws Exception {
        // Three pinned questions sit above a first page of ten.
        assertEquals(3 + 10, list.getAdapter().getCount());
        assertEquals("三年级孩子不爱阅读", title(0));
        assertEquals("三年级孩子不爱阅读", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

        // Selecting the last row (index 12 of 13) puts the list at its bottom, so a 400-pixel
        // upward drag loads more; after one second the count grows by two, to 3 + 12.
        list.setSelection(12);
        pull(-400, 1);
        assertEquals(3 + 12, list.getAdapter().getCount());

        // Back at the top, a downward drag refreshes, which brings the list back to the first page
        // and a count of 13; two seconds are idled for it.
        list.setSelection(0);
        pull(400, 2);
        assertEquals(3 + 10, list.getAdapter().getCount());
    }

    @Test
    public void filtersByGradeAnswerStateAndOrder() throws Exception {
        // Grade row 3 sets the label and leaves three matching questions.
        choose(R.id.gradeLayout, 3);
        assertEquals("三年级", text(R.id.gradeTV));
        assertEquals(3 + 3, list.getAdapter().getCount());

        // Answer-state rows 1 and 2 split the three grade questions into two and one, and row 0
        // restores all three, so the grade filter stays in force while the answer state changes.
        choose(R.id.responseLayout, 1);
        assertEquals(3 + 2, list.getAdapter().getCount());
        choose(R.id.responseLayout, 2);
        assertEquals(3 + 1, list.getAdapter().getCount());
        assertEquals("孩子胆小不敢举手发言", title(3));
        choose(R.id.responseLayout, 0);
        assertEquals(3 + 3, list.getAdapter().getCount());

        // Index 3 is the first row below the pinned ones; switching the sort to row 0 changes
        // which question comes first.
        assertEquals("三年级孩子不爱阅读", title(3));
        choose(R.id.sortLayout, 0);
        assertEquals("最新排序", text(R.id.sortTV));
        assertEquals("孩子胆小不敢举手发言", title(3));
    }

    private String title(int position) {
        return ((ConsultListBean.DataBean) list.getAdapter().getItem(position)).title;
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private void choose(int column, int row) throws Exception {
        tab.findViewById(column).performClick();
        // Reads the latest popup the application shadow saw, so choose only works right after the
        // click that opens it.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        items.performItemClick(null, row, row);
        StandIn.settle();
    }

    /** Drags down (dy > 0) or up on the list, then waits out the screen's delay. */
    private void pull(float dy, int seconds) throws Exception {
        // Idles the main looper 100 ms before the drag so work already posted runs first.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View refresh = tab.findViewById(R.id.xrf_refresh_consult);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the move and the up carry the same offset, so
        // the gesture is one jump of dy pixels from y = 500; dy = -400 ends at y = 100.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
        // seconds must cover the screen's delay before it loads, or the count is read before it
        // changes.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        StandIn.settle();
    }
}
