/*
 * Robolectric tests of the collections screen, whose four view-pager tabs hold collected videos,
 * topics, activities and questions. The open helper taps row 0 of a tab, checks which screen was
 * started and returns its intent so the extras can be compared. The tests also check uncollecting
 * a video and signing up for a collected activity against the server store.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;
import com.cyteren.moocsapp.index.consult.activity.ConsultDetailActivity;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call reads only the start caused by its
     * own tap.
     */
    private static Intent open(Activity screen, ListView list, Class<?> target) {
        list.performItemClick(null, 0, 0);
        Intent intent = MeTab.started(screen);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachKindOfCollectionOpensAndAVideoIsUncollectedWithALongPress() throws Exception {
        Activity screen = MeTab.open("13800000001", "123456", R.id.ll_myshoucang);
        // MeTab.list shows the tab first, then returns its listview, or its gridView when the tab
        // has no listview.
        ListView videos = MeTab.list(screen, 0);
        assertEquals(1, videos.getAdapter().getCount());
        Intent course = open(screen, videos, VideoDetailActivity.class);
        assertEquals("5", course.getStringExtra("courseId"));
        assertEquals("3", course.getStringExtra("specialId"));
        assertEquals("2", open(screen, MeTab.list(screen, 1), TopicContentActivity.class).getStringExtra("topicId"));
        assertEquals("6001", open(screen, MeTab.list(screen, 2), ActionDetailsActivity.class).getStringExtra("actionId"));
        Intent question = open(screen, MeTab.list(screen, 3), ConsultDetailActivity.class);
        assertEquals("2", question.getStringExtra("topicId"));
        assertEquals("匿名", question.getStringExtra("name"));

        // The list is fetched again through MeTab.list so that tab 0 is shown before the long
        // press.
        MeTab.longPressAndConfirm(MeTab.list(screen, 0), 0);
        assertNull(StandIn.server().store().byId("collects", 6001));
        // The row leaves the screen only after the list reloads, so the count is awaited on the
        // list captured earlier.
        StandIn.until(() -> videos.getAdapter().getCount() == 0);
    }

    @Test
    public void signingUpForACollectedActivity() throws Exception {
        Activity screen = MeTab.open("13800000001", "123456", R.id.ll_myshoucang);
        ListView activities = MeTab.list(screen, 2);
        // The row view is built from the adapter with getView to reach its sign-up button without
        // laying out the list.
        Button signUp = (Button) activities.getAdapter().getView(0, null, activities).findViewById(R.id.bt_baoming);
        assertEquals("我要报名", signUp.getText().toString());
        signUp.performClick();
        StandIn.settle();
        assertEquals(1, Store.num(StandIn.server().store().find("applies", "activityId", 6001), "memberId"));
        // A second tap on the same button must not add a second sign-up row.
        signUp.performClick();
        StandIn.settle();
        assertEquals(1, StandIn.server().store().where("applies", "activityId", 6001).size());
    }
}
