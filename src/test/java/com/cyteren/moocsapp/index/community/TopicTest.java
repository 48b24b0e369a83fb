/*
 * Robolectric tests of the community feed and of posting a new topic. Each test starts from
 * StandIn.fresh(), a login and a switch to the community tab. The static helpers text, count, row,
 * pick and loadMore are also used by the other community tests. loadMore and refresh reach the
 * XRefreshView listener by reflection, run it as a pull gesture would, then idle the main looper
 * and settle. Posting tests fill LaunchTopicActivity, pick a category via PostTagActivity, attach
 * an album or camera image, and wait in publish for the success toast.
 */
package com.cyteren.moocsapp.index.community;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.aboutme.MeTab;
import com.cyteren.moocsapp.index.aboutme.activity.MyIdManageActivity;
import com.cyteren.moocsapp.index.community.activity.LaunchTopicActivity;
import com.cyteren.moocsapp.index.community.activity.PostTagActivity;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;
import com.cyteren.moocsapp.index.community.choiceimage.AlbumActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Route;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 家长圈: 话题列表, 发起话题. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /**
     * Set in setUp. The closed-screen test destroys this activity and replaces it with a new
     * login.
     */
    private Activity index;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        index = StandIn.logIn("13800000001", "123456");
        index.findViewById(R.id.rb_index_jzsq).performClick();
        StandIn.settle();
    }

    static String text(Activity activity, int id) {
        // Searches the whole window through the decor view, so any id shown by the activity can be
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts data rows only. A ListView with headers or footers wraps its adapter in
     * HeaderViewListAdapter, whose count includes them, so the wrapped adapter is asked instead.
     */
    static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    static View row(ListView list, int position) {
        // Builds a new row view straight from the adapter with no recycled view, so rows off
        // screen can be read too. Positions include any header rows.
        return list.getAdapter().getView(position, null, list);
    }

    static void pick(int position) throws Exception {
        // Uses the popup most recently shown in the application, so call this right after the
        // click that opens a picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        StandIn.settle();
    }

    /** 上拉加载下一页 */
    public static void loadMore(XRefreshView refresh) throws Exception {
        // The one-second idle runs main-looper tasks scheduled up to one second ahead before
        // settle.
        listener(refresh).onLoadMore(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.settle();
    }

    /** 下拉刷新 */
    public static void refresh(XRefreshView refresh) throws Exception {
        // Works like loadMore but calls onRefresh and idles two seconds of main-looper time.
        listener(refresh).onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StandIn.settle();
    }

    private static XRefreshView.XRefreshViewListener listener(XRefreshView refresh) throws Exception {
        // Reads XRefreshView's private field named listener by reflection. If that field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        Field listener = refresh.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        return (XRefreshView.XRefreshViewListener) listener.get(refresh);
    }

    private List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // The first two rows are hot-post rows that use tv_title. Later rows are post rows
            // that use tv_itemtitle.
            titles.add(text(row, i < 2 ? R.id.tv_title : R.id.tv_itemtitle));
        }
        return titles;
    }

    @Test
    public void theFeedShowsHotPostsThenPostsByCategoryAndOrder() throws Exception {
        ListView feed = (ListView) index.findViewById(R.id.lv_list);
        // The default feed has two hot posts followed by three posts, five rows in all.
        assertEquals(Arrays.asList("孩子写作业拖拉怎么办", "周末带孩子去科技馆",
                "如何面对孩子的情绪", "周末带孩子去科技馆", "孩子写作业拖拉怎么办"), titles(feed));
        // Row 4, the third post row, carries the author, category, praise count and a visible
        // first image.
        View first = row(feed, 4);
        assertEquals("李妈妈", text(first, R.id.tv_reply_username));
        assertEquals("学习方法", text(first, R.id.tv_topictype));
        assertEquals("1", text(first, R.id.tv_dianzansum));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_img1).getVisibility());

        index.findViewById(R.id.ll_topichot).performClick();
        // Order 1 moves 孩子写作业拖拉怎么办 to position 2, the first post row.
        pick(1);
        assertEquals("孩子写作业拖拉怎么办", titles(feed).get(2));
        index.findViewById(R.id.ll_topictype).performClick();
        // Category 2 leaves one post after the two hot rows. The header then shows that category's
        // name.
        pick(2);
        assertEquals(Arrays.asList("孩子写作业拖拉怎么办", "周末带孩子去科技馆", "周末带孩子去科技馆"), titles(feed));
        assertEquals("亲子关系", text(index, R.id.tv_topictype));

        index.findViewById(R.id.ll_topictype).performClick();
        // Category 0 returns to the unfiltered list before nine old posts are added, making twelve
        // posts.
        pick(0);
        for (int i = 0; i < 9; i++) {
            StandIn.server().store().insert("posts", Route.obj("memberId", 2, "categoryId", 1,
                    "title", "旧帖" + i, "content", "内容", "date", "2016-01-0" + (i + 1), "viewSum", 0));
        }
        index.findViewById(R.id.ll_topichot).performClick();
        pick(0);
        // Two hot rows plus a first page of ten posts gives 12 rows, although twelve posts exist.
        assertEquals(12, feed.getAdapter().getCount());
        loadMore((XRefreshView) index.findViewById(R.id.xrf_refresh));
        // loadMore adds the remaining two posts for 14 rows. Row 13 is 旧帖0, the post with the
        // earliest date.
        assertEquals(14, feed.getAdapter().getCount());
        assertEquals("旧帖0", titles(feed).get(13));
        // Tapping row 2 opens the detail screen with topicId "3" passed as a string extra.
        feed.performItemClick(null, 2, 2);
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(TopicContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("topicId"));

        switchAccount();
        // After the switch the feed reloads from page one, back to 12 rows.
        assertEquals("a switched account sees the feed from page one", 12, feed.getAdapter().getCount());
    }

    /** 在"我的"→账号设置里切换到第一个账号 */
    private void switchAccount() throws Exception {
        // Opens account management under 我的 and picks the first account. It then waits for the
        // saved memberId to become "2", so the switch has taken effect before settling.
        index.findViewById(R.id.rb_index_wd).performClick();
        StandIn.settle();
        MyIdManageActivity manage = MeTab.click(index, R.id.ll_zhanghaoshezhi);
        MeTab.click(MeTab.list(manage, 0, R.id.listview), 0);
        StandIn.until(() -> "2".equals(SharedPreferencesUtils.getString(index, "memberId", "")));
        StandIn.settle();
    }

    @Test
    public void aClosedHomeScreensFeedNoLongerFollowsAccountSwitches() throws Exception {
        ListView closedFeed = (ListView) index.findViewById(R.id.lv_list);
        // The shadow's private controller is read by reflection so that index can be paused,
        // stopped and destroyed.
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        ((ActivityController<?>) controller.get(shadowOf(index))).pause().stop().destroy();
        // The new post is added after the screen is gone. If the destroyed feed still reloaded on
        // the account switch, its count would move past 5.
        StandIn.server().store().insert("posts", Route.obj("memberId", 2, "categoryId", 1,
                "title", "新帖", "content", "内容", "date", "2017-01-01", "viewSum", 0));
        // A second login gives switchAccount a live home screen to work from.
        index = StandIn.logIn("13800000001", "123456");
        switchAccount();
        assertEquals("a closed screen's feed loads nothing more", 5, closedFeed.getAdapter().getCount());
    }

    /** PostTagActivity 选中第 position 个类型, 把结果交回发起话题页 */
    private void chooseCategory(LaunchTopicActivity launch, int position) throws Exception {
        launch.findViewById(R.id.tv_biaoqian).performClick();
        // Replays the activity-for-result round trip by hand. It builds PostTagActivity from the
        // intent launch started, taps a tag, checks that the tag screen finished, then passes its
        // result code and intent back to launch.
        Intent request = shadowOf(launch).getNextStartedActivity();
        PostTagActivity tags = Robolectric.buildActivity(PostTagActivity.class, request).setup().get();
        StandIn.settle();
        ((GridView) tags.findViewById(R.id.gv_tag)).performItemClick(null, position, position);
        assertTrue(tags.isFinishing());
        shadowOf(launch).receiveResult(request, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8x8 bitmap compressed as JPEG gives a small but real image file in the cache
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** 发表后等上传和发帖都完成 */
    private JsonObject publish(LaunchTopicActivity launch) throws Exception {
        // Publishing finishes asynchronously. The loop polls for the success toast up to 500
        // times, sleeping 10 ms each time, so it waits at least about five seconds plus settle
        // time.
        launch.findViewById(R.id.top_right_text).performClick();
        List<JsonObject> posts = StandIn.server().store().table("posts");
        for (int i = 0; i < 500 && !"发表成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            StandIn.settle();
            Thread.sleep(10);
        }
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
        // The newest post is taken as the last row of the posts table.
        return posts.get(posts.size() - 1);
    }

    private LaunchTopicActivity launchTopic() throws Exception {
        index.findViewById(R.id.ib_xuanfu).performClick();
        return StandIn.follow(index);
    }

    @Test
    public void aTopicWithAlbumImagesNeedsTitleContentAndCategoryThenShowsInTheFeed() throws Exception {
        // Writes one JPEG into MediaStore so AlbumActivity has a picture at grid position 0.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            out.write(Files.readAllBytes(picture("album.jpg").toPath()));
        }
        LaunchTopicActivity launch = launchTopic();
        // Each submit checks title, then content, then category, and shows one toast for the first
        // missing field.
        launch.findViewById(R.id.top_right_text).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) launch.findViewById(R.id.tv_title)).setText("亲子共读");
        launch.findViewById(R.id.top_right_text).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) launch.findViewById(R.id.tv_content)).setText("每晚睡前读二十分钟绘本。");
        launch.findViewById(R.id.top_right_text).performClick();
        assertEquals("请选择帖子类型", ShadowToast.getTextOfLatestToast());

        // Category position 1 shows 亲子关系 and is stored as categoryId 2.
        chooseCategory(launch, 1);
        assertEquals("亲子关系", text(launch, R.id.tv_biaoqian));
        launch.findViewById(R.id.iv_photos).performClick();
        AlbumActivity album = StandIn.follow(launch);
        ((GridView) album.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        // The finish button shows how many images are selected out of the limit, 1 of 10 here.
        assertEquals("完成(1/10)", text(album, R.id.top_right_text));
        album.findViewById(R.id.top_right_text).performClick();
        assertTrue(album.isFinishing());

        JsonObject post = publish(launch);
        assertEquals("亲子共读", Store.text(post, "title"));
        assertEquals(2, Store.num(post, "categoryId"));
        String url = Store.strings(post, "urls").get(0);
        // The stored URL must match the post upload pattern and end in .jpg. Stripping FILE_HOST
        // turns it into the key of a non-empty stored file.
        assertTrue(url.matches("http://files\\.stand\\.in/post/\\d{6}/\\d+/\\d+\\.jpg"));
        assertTrue(StandIn.server().store().file(url.substring(Store.FILE_HOST.length())).length > 0);

        // Picking order 0 again reloads the feed. The new post then sits at position 2 with one
        // image slot shown and the second hidden.
        index.findViewById(R.id.ll_topichot).performClick();
        pick(0);
        ListView feed = (ListView) index.findViewById(R.id.lv_list);
        View row = row(feed, 2);
        assertEquals("亲子共读", text(row, R.id.tv_itemtitle));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_img1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_img2).getVisibility());
    }

    @Test
    public void aTopicWithACameraImageIsPostedWithIt() throws Exception {
        LaunchTopicActivity launch = launchTopic();
        ((EditText) launch.findViewById(R.id.tv_title)).setText("今天的晚霞");
        ((EditText) launch.findViewById(R.id.tv_content)).setText("和孩子一起拍的。");
        chooseCategory(launch, 0);
        launch.findViewById(R.id.iv_camera).performClick();
        // The camera click starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri. The test writes a
        // JPEG at that path and returns RESULT_OK, as a camera app would.
        Intent camera = shadowOf(launch).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(picture("shot.jpg").renameTo(shot));
        shadowOf(launch).receiveResult(camera, Activity.RESULT_OK, null);

        JsonObject post = publish(launch);
        assertEquals(1, Store.strings(post, "urls").size());
        // The camera upload's URL ends in .JPEG in capitals, unlike the album upload's .jpg.
        assertTrue(Store.strings(post, "urls").get(0).endsWith(".JPEG"));
    }
}
