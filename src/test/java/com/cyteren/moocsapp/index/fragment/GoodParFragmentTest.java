/*
 * Robolectric test for the good-parent tab: goodParentTab logs in and taps the tab's radio button,
 * and the test then starts the intro video and taps each entry row, checking which activity each
 * row starts. The entries and screens arrays are read in parallel by index, so they must keep the
 * same length and order.
 */
package com.cyteren.moocsapp.index.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.goodparent.activity.ApplyActivity;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentVideoActivity;
import com.cyteren.moocsapp.index.goodparent.activity.SonBillActivity;
import com.cyteren.moocsapp.index.goodparent.activity.VideoLibraryActivity;
import com.cyteren.moocsapp.videoplayer.MyVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodParFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /** Logs in and opens the good-parent tab. */
    public static Activity goodParentTab(String phone, String password) throws Exception {
        Activity index = StandIn.logIn(phone, password);
        index.findViewById(R.id.rb_index_hjz).performClick();
        StandIn.settle();
        return index;
    }

    @Test
    public void theIntroVideoPlaysAndEachEntryOpensItsScreen() throws Exception {
        Activity index = goodParentTab("13800000001", "123456");
        MyVideoPlayerStandard player = (MyVideoPlayerStandard) index.findViewById(R.id.MyVideoPlayerStandard);
        // Clicking the player starts playback; its first child is the VideoView whose URI the
        // shadow recorded, and the thumbnail is then hidden.
        player.performClick();
        VideoView video = (VideoView) player.getChildAt(0);
        assertEquals("http://vod.example/goodparent_intro.f0.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, player.ivThumb.getVisibility());

        // The three entries at indexes 1, 2 and 3 open GoodParentVideoActivity with VIDEO_TYPE
        // equal to the index minus one: ll_cover sends 0, ll_share 1, ll_selection 2.
        int[] entries = {R.id.ll_apply, R.id.ll_cover, R.id.ll_share, R.id.ll_selection, R.id.ll_resource, R.id.ll_sollbill};
        Class<?>[] screens = {ApplyActivity.class, GoodParentVideoActivity.class, GoodParentVideoActivity.class,
                GoodParentVideoActivity.class, VideoLibraryActivity.class, SonBillActivity.class};
        for (int i = 0; i < entries.length; i++) {
            index.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop reads the intent its own click started.
            Intent next = shadowOf(index).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == GoodParentVideoActivity.class) {
                assertEquals(i - 1, next.getIntExtra("VIDEO_TYPE", -1));
            }
        }
    }
}
