/*
 * Robolectric tests for the election video screen and the video library, both opened through
 * GoodParentVideoTest.open. The election tests drive a filter screen, pass its result back to the
 * election screen with receiveResult, and check the grid tabs; another test praises and comments
 * on one video. The library test sorts, filters by category and searches, then counts search log
 * rows in StandIn.server().store(). pick reads the latest popup window, so each call must follow
 * the click that opened that popup.
 */
package com.cyteren.moocsapp.index.goodparent;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.GoodAPIBean;
import com.cyteren.moocsapp.bean.VideoLibraryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElectionAndLibraryTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /** Picks a row of the popup list that is showing now. */
    private static void pick(int position) throws Exception {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        StandIn.settle();
    }

    private static int electId(GridView grid, int position) {
        return ((GoodAPIBean.DataBean) grid.getAdapter().getItem(position)).id;
    }

    /** Opens the filter and picks 广东省/广州市/天河区, then its first school. */
    private static Activity areaAndSchool(FragmentActivity election) throws Exception {
        // The top-right control opens the filter; each area pick reads the newest popup, so the
        // three picks walk one level deeper each time.
        election.findViewById(R.id.top_right_text).performClick();
        Activity filter = StandIn.follow(election);
        filter.findViewById(R.id.tv_area).performClick();
        pick(1);
        pick(0);
        pick(0);
        filter.findViewById(R.id.tv_school).performClick();
        // Settles after the school click so its list is ready before row 0 is picked.
        StandIn.settle();
        pick(0);
        return filter;
    }

    @Test
    public void electionVideosFilteredByRegionSchoolStageAndFinalist() throws Exception {
        FragmentActivity election = GoodParentVideoTest.open(R.id.ll_selection);
        // Before any filter, tab 0 shows three videos.
        assertEquals(3, GoodParentVideoTest.grid(election, 0).getAdapter().getCount());

        Activity filter = areaAndSchool(election);
        assertEquals("天河区", ((TextView) filter.findViewById(R.id.tv_area)).getText().toString());
        filter.findViewById(R.id.tv_xueduan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The isruwei toggle is tapped once before the filter closes.
        filter.findViewById(R.id.isruwei).performClick();
        // The top-left button closes the filter and sets its result intent.
        filter.findViewById(R.id.ib_top_left).performClick();
        assertEquals("3", shadowOf(filter).getResultIntent().getStringExtra("phase"));

        // Robolectric does not route the result between the two screens, so receiveResult hands
        // the filter's result to the election screen.
        shadowOf(election).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        StandIn.settle();
        // With every filter applied, both tabs narrow to the single video 4101.
        for (int tab = 0; tab < 2; tab++) {
            GridView grid = GoodParentVideoTest.grid(election, tab);
            assertEquals(1, grid.getAdapter().getCount());
            assertEquals(4101, electId(grid, 0));
        }
    }

    @Test
    public void clearingTheAreaAlsoDropsTheSchoolFromTheFilter() throws Exception {
        FragmentActivity election = GoodParentVideoTest.open(R.id.ll_selection);
        Activity filter = areaAndSchool(election);
        // Area row 0 clears the area; the result then carries an empty schoolId and the grid goes
        // back to three videos.
        filter.findViewById(R.id.tv_area).performClick();
        pick(0);
        filter.findViewById(R.id.ib_top_left).performClick();
        assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("schoolId"));

        shadowOf(election).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        StandIn.settle();
        assertEquals(3, GoodParentVideoTest.grid(election, 0).getAdapter().getCount());
    }

    @Test
    public void watchAnElectionVideoPraiseAndCommentOnIt() throws Exception {
        FragmentActivity election = GoodParentVideoTest.open(R.id.ll_selection);
        // Item 2 of tab 0 opens its detail screen.
        GoodParentVideoTest.grid(election, 0).performItemClick(null, 2, 2);
        Activity video = StandIn.follow(election);
        assertEquals("家长姓名：李芳", ((TextView) video.findViewById(R.id.name)).getText().toString());
        assertEquals("孩子学校：天河实验小学", ((TextView) video.findViewById(R.id.school)).getText().toString());

        // One praise shows a toast and raises the count to 1.
        video.findViewById(R.id.iv_dianzanfooler).performClick();
        StandIn.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) video.findViewById(R.id.tv_commdianzansum)).getText().toString());

        video.findViewById(R.id.tv_mesay).performClick();
        Activity write = StandIn.follow(video);
        ((EditText) write.findViewById(R.id.et_hfcontent)).setText("理念很实在");
        // Sends the comment; the detail list may update later, so it is polled up to 100 rounds of
        // 20 ms until it holds the earlier comment plus the new one.
        write.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        ListView comments = (ListView) video.findViewById(R.id.lv_list_commdetail);
        for (int i = 0; i < 100 && comments.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            StandIn.settle();
        }
        assertEquals(1 + 1, comments.getAdapter().getCount());
    }

    private static int libraryId(GridView grid, int position) {
        return ((VideoLibraryBean.DataBean) grid.getAdapter().getItem(position)).id;
    }

    @Test
    public void theLibrarySortedAndByCategoryAndItsSearch() throws Exception {
        // The default order puts 4007 first, sort row 1 puts 4005 first, and category row 1 then
        // leaves two videos.
        Activity library = GoodParentVideoTest.open(R.id.ll_resource);
        GridView grid = (GridView) library.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(4007, libraryId(grid, 0));
        library.findViewById(R.id.frame1).performClick();
        pick(1);
        assertEquals(4005, libraryId(grid, 0));
        library.findViewById(R.id.frame2).performClick();
        // Settles before picking so the category popup holds its rows.
        StandIn.settle();
        pick(1);
        assertEquals(2, grid.getAdapter().getCount());

        library.findViewById(R.id.ib_top_right).performClick();
        Activity search = StandIn.follow(library);
        GridView words = (GridView) search.findViewById(R.id.gridView);
        // The search screen lists words, with 阅读 first.
        assertEquals("阅读", words.getAdapter().getItem(0));
        ((EditText) search.findViewById(R.id.et_search)).setText("沟通");
        // cancel_search submits the typed word and starts the results screen, which shows one
        // match.
        search.findViewById(R.id.cancel_search).performClick();
        Activity results = StandIn.follow(search);
        ListView list = (ListView) results.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Checked in the store, not on screen: after the search, searchLogs holds two rows for 沟通.
        assertEquals(2, StandIn.server().store().where("searchLogs", "keyword", "沟通").size());
    }
}
