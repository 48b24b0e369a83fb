/*
 * Logs in, notes the video count that the me tab shows, and opens the good-parent video screen
 * from it. The screen's two list pages, elected videos at page 0 and shared videos at page 1, must
 * together hold exactly that many rows. A tap on the first row of each page must start its own
 * detail screen with that row's id. The count is read before leaving the index, because the later
 * sum is checked against it.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.VideoLibraryBean;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentShareActivity;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentVideoContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyGoodVideoTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    @Test
    public void myElectionAndShareVideosOpen() throws Exception {
        Activity index = MeTab.open("13800000001", "123456");
        // The label's text is kept as a string, so the later sum is turned into a string by
        // appending "" before the two are compared.
        String counted = ((TextView) index.findViewById(R.id.tv_goodparsum)).getText().toString();
        Activity screen = MeTab.click(index, R.id.ll_mygoodparvideo);
        AbsListView elected = MeTab.list(screen, 0);
        assertEquals(1, elected.getAdapter().getCount());
        assertEquals("李芳", ((VideoLibraryBean.DataBean) elected.getAdapter().getItem(0)).name);
        // No row view is passed; only position 0 matters here, and the Intent the click starts is
        // taken back through MeTab.started.
        elected.performItemClick(null, 0, 0);
        Intent open = MeTab.started(screen);
        assertEquals(GoodParentVideoContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4101", open.getStringExtra("id"));

        AbsListView shared = MeTab.list(screen, 1);
        // If one page were missing rows, or held rows the index does not count, this sum would
        // stop matching the index label.
        assertEquals(counted, elected.getAdapter().getCount() + shared.getAdapter().getCount() + "");
        assertEquals("睡前二十分钟亲子阅读", ((VideoLibraryBean.DataBean) shared.getAdapter().getItem(0)).name);
        shared.performItemClick(null, 0, 0);
        open = MeTab.started(screen);
        assertEquals(GoodParentShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4003", open.getStringExtra("id"));
        // A shared video also carries a type extra of 4; the default of 0 given here would fail
        // the check if the extra were missing.
        assertEquals(4, open.getIntExtra("type", 0));
    }
}
