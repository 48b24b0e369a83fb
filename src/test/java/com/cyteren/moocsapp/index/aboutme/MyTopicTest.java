/*
 * Opens the me tab's post screen, where page 0 lists the member's own posts and page 1 the posts
 * they joined. It checks the row counts and titles of both pages, and that a tap on an own post
 * opens that topic by id. It then loads more on the own list and deletes its top row with a long
 * press and a confirm. The store must lose that post, and the list must end with the other post
 * alone.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.MyPostBean;
import com.cyteren.moocsapp.index.community.TopicTest;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /**
     * Reads the title straight from the adapter's bean, without drawing a row.
     */
    private static String title(ListView list, int position) {
        return ((MyPostBean.DataBean) list.getAdapter().getItem(position)).title;
    }

    @Test
    public void myPostsAndJoinedPostsOpenAndMineDeleteWithALongPress() throws Exception {
        Activity screen = MeTab.open("13800000001", "123456", R.id.ll_mypost);
        ListView mine = MeTab.list(screen, 0);
        assertEquals(2, mine.getAdapter().getCount());
        assertEquals("如何面对孩子的情绪", title(mine, 0));
        ListView joined = MeTab.list(screen, 1);
        assertEquals(1, joined.getAdapter().getCount());
        assertEquals("周末带孩子去科技馆", title(joined, 0));

        // Row 1 of the own list is the post with topic id 1; the id goes into the Intent as a
        // string.
        mine.performItemClick(null, 1, 1);
        Intent open = MeTab.started(screen);
        assertEquals(TopicContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("topicId"));

        // The own list is loaded more before the delete, so the delete is checked after the list
        // has been extended.
        TopicTest.loadMore((XRefreshView) mine.getParent());
        MeTab.longPressAndConfirm(mine, 0);
        // Row 0 is post 3; the store loses it as soon as the delete is confirmed.
        assertNull(StandIn.server().store().byId("posts", 3));
        // The list reloads by itself, so the test waits until it shows one row.
        StandIn.until(() -> mine.getAdapter().getCount() == 1);
        assertEquals("孩子写作业拖拉怎么办", title(mine, 0));
    }
}
