/*
 * Checks what the consult tab's popup menu opens, with member 1 logged in. One test goes to the
 * consultant list, then one consultant's page, then the ask screen. The other checks the
 * consulting explanation text. The second test also builds the cache screen directly, to reach the
 * same explanation layout showing the caching text. menu opens the popup from the tab view and
 * follows whichever activity the tapped row starts from the index activity kept in setUp.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.aboutme.activity.MyCacheActivity;
import com.cyteren.moocsapp.index.fragment.ConsultFragment;
import com.cyteren.moocsapp.index.fragment.ConsultFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultantAndExplainTest {

    /**
     * The host activity of the consult tab; screens that the menu starts are followed from here.
     */
    private FragmentActivity index;
    /**
     * The consult tab's root view, which holds the consultIV button that opens the menu.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        ConsultFragment consult = ConsultFragmentTest.open("13800000001", "123456");
        index = consult.getActivity();
        tab = consult.getView();
    }

    @Test
    public void opensTheConsultantsAndAsksOne() throws Exception {
        Activity consultants = menu(R.id.consultantLayout);
        assertTrue(consultants instanceof ConsultantActivity);
        ((ListView) consultants.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // follow on the list screen returns the consultant page started by tapping row 0.
        Activity consultant = StandIn.follow(consultants);
        assertEquals("咨询师-张三", title(consultant));
        // consultTV sits on the list screen, so the ask screen is followed from the list and not
        // from the consultant page.
        consultants.findViewById(R.id.consultTV).performClick();
        assertTrue(StandIn.follow(consultants) instanceof AskQuestionActivity);
    }

    @Test
    public void explainsConsultingAndCaching() throws Exception {
        Activity explain = menu(R.id.explainLayout);
        assertEquals("咨询说明", title(explain));
        // The expected text comes from string resources, so it is read with getString and not
        // written out as a literal.
        assertEquals(explain.getString(R.string.consult_explain), ((TextView) explain.findViewById(R.id.textView)).getText().toString());

        // The cache screen is built on its own instead of through the menu. Its top-right text
        // opens the explain screen with the cache title.
        Activity cache = Robolectric.buildActivity(MyCacheActivity.class).setup().get();
        cache.findViewById(R.id.top_right_text).performClick();
        explain = StandIn.follow(cache);
        assertEquals("缓存说明", title(explain));
        assertEquals(explain.getString(R.string.cache_explain), ((TextView) explain.findViewById(R.id.textView)).getText().toString());
    }

    /** Opens the consult menu and taps one of its rows; returns the screen it opens. */
    private Activity menu(int row) throws Exception {
        tab.findViewById(R.id.consultIV).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return StandIn.follow(index);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.top_title)).getText().toString();
    }
}
