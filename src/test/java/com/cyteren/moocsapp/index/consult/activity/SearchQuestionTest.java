/*
 * Searches questions from the consult tab as member 1, once with a typed word and once with a hot
 * word. The tests check the result list, open one result, and check the empty view. setUp clicks
 * the tab's search area and keeps the started search screen. Its input and its hot-word grid each
 * start a separate results screen, followed from the search screen.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.SearchResultBean;
import com.cyteren.moocsapp.index.fragment.ConsultFragment;
import com.cyteren.moocsapp.index.fragment.ConsultFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchQuestionTest {

    /**
     * The search screen, kept so that each search can be started from it.
     */
    private Activity search;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        ConsultFragment consult = ConsultFragmentTest.open("13800000001", "123456");
        consult.getView().findViewById(R.id.searchLayout).performClick();
        search = StandIn.follow(consult.getActivity());
    }

    @Test
    public void searchesByTypedWordOrHotWordAndOpensAQuestion() throws Exception {
        GridView words = (GridView) search.findViewById(R.id.gridView);
        // The hot-word grid returns the words themselves as items, in the order shown.
        assertEquals("阅读 作业", words.getAdapter().getItem(0) + " " + words.getAdapter().getItem(1));

        ((EditText) search.findViewById(R.id.et_search)).setText("作文");
        // Once text is typed, the cancel_search view reads as the search action, and clicking it
        // starts the results screen.
        TextView go = (TextView) search.findViewById(R.id.cancel_search);
        assertEquals("搜索", go.getText().toString());
        go.performClick();
        Activity found = StandIn.follow(search);
        ListView list = (ListView) found.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("三年级孩子作文无从下笔", ((SearchResultBean.DataBean) list.getAdapter().getItem(0)).title);
        // The click is handled by the row's rl_item view, so the row is built with getView instead
        // of performing an item click on the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_item).performClick();
        Activity detail = StandIn.follow(found);
        // This result opens with an anonymous title rather than the asker's name.
        assertEquals("匿名的提问", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());

        // The first hot word starts a new results screen from the search screen. It finds 2
        // questions and hides the empty view.
        words.getAdapter().getView(0, null, words).performClick();
        found = StandIn.follow(search);
        assertEquals(2, ((ListView) found.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(View.GONE, found.findViewById(R.id.ll_search_result).getVisibility());
    }

    @Test
    public void showsTheEmptyViewWhenNothingMatches() throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText("钢琴");
        search.findViewById(R.id.cancel_search).performClick();
        Activity found = StandIn.follow(search);
        // When nothing matches, ll_search_result becomes visible; with results it is GONE.
        assertEquals(View.VISIBLE, found.findViewById(R.id.ll_search_result).getVisibility());
    }
}
