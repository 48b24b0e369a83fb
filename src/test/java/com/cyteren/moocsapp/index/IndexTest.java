/*
 * Tests the home screen reached by logging in through the real login form. setUp resets shared
 * state with StandIn.fresh, logs in, and casts the next screen to IndexActivity, so it fails if
 * login went anywhere else. The tests cover the five tabs against the seeded data, the two-step
 * back exit, and the return to login when the ranking screen's request is refused. Helpers look
 * views up only in visible fragments, because more than one tab fragment can be in the manager at
 * once.
 */
package com.cyteren.moocsapp.index;

import android.app.Activity;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    private IndexActivity index;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        index = (IndexActivity) StandIn.logIn("13800000001", "123456");
    }

    @Test
    public void theFiveTabsSwitchAndShowTheSeedsContent() throws Exception {
        assertEquals("李妈妈(妈妈)", text(R.id.tv_parname));
        assertEquals("李小明", text(R.id.tv_babyname));
        assertEquals(4, count(R.id.gv_zhinengstu));

        tab(R.id.rb_index_jzsq);
        // These are lower bounds only, so more seeded entries do not break the test.
        assertTrue(count(R.id.lv_list) >= 3);
        tab(R.id.rb_index_zjzx);
        assertTrue(count(R.id.listview) >= 4);
        tab(R.id.rb_index_hjz);
        assertTrue(shown(R.id.MyVideoPlayerStandard).isShown());
        tab(R.id.rb_index_wd);
        assertEquals("李妈妈", text(R.id.tv_username));
        assertEquals("120", text(R.id.tv_jifensum));
        tab(R.id.rb_index_kc);
        assertEquals(4, count(R.id.gv_zhinengstu));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        // The first press only shows the toast. The second finishes the activity and kills the
        // process, which Robolectric records rather than carries out.
        index.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        index.onBackPressed();
        assertTrue(index.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aRefusedTokenReturnsToTheLoginScreenAndClosesTheRest() throws Exception {
        index.findViewById(R.id.tv_mypaiming).performClick();
        // The server is reset between the click and the opening of the ranking screen, so that
        // screen's request meets freshly reset data. The test expects the ranking screen to start
        // LoginActivity and to finish both itself and the home screen.
        StandIn.server().reset();
        Activity ranking = StandIn.follow(index);
        assertEquals(LoginActivity.class.getName(), shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ranking.isFinishing());
        assertTrue(index.isFinishing());
    }

    private void tab(int id) throws Exception {
        index.findViewById(id).performClick();
        // Settling lets the newly shown tab's requests finish before its views are read.
        StandIn.settle();
    }

    /** A view of the tab now shown */
    private View shown(int id) {
        for (Fragment tab : index.getSupportFragmentManager().getFragments()) {
            // isVisible is true only once the fragment has a view, so getView is not null here.
            if (tab.isVisible() && tab.getView().findViewById(id) != null) {
                return tab.getView().findViewById(id);
            }
        }
        throw new AssertionError("no tab shows " + index.getResources().getResourceEntryName(id));
    }

    private String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private int count(int id) {
        // Counts the adapter's items, not the rows drawn on screen.
        return ((AdapterView<?>) shown(id)).getAdapter().getCount();
    }
}
