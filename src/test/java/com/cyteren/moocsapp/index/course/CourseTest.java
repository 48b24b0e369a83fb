/*
 * Drives the course side of the app as member 1 from the index activity's home fragment. It covers
 * required and optional specials, unlocking a course for points, watching, collecting and rating a
 * video, notes, downloads, exams with a retake, and course search. setUp resets the store and
 * removes member 1's exam scores, so each special starts untaken. Tests then edit store rows in
 * place to set up points, unlocks or progress. Helpers chain the navigation (requiredList,
 * special, video) by clicking and following started activities. Point changes are checked against
 * pointPrices rows rather than literal numbers.
 */
package com.cyteren.moocsapp.index.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.VideoNoteBean;
import com.cyteren.moocsapp.index.IndexActivity;
import com.cyteren.moocsapp.index.course.activity.CourseZTActivity;
import com.cyteren.moocsapp.index.course.activity.ExamNewActivity;
import com.cyteren.moocsapp.index.course.activity.GradeReportActivity;
import com.cyteren.moocsapp.index.course.activity.RequiredCourseListActivity;
import com.cyteren.moocsapp.index.course.activity.SearchCourseActivity;
import com.cyteren.moocsapp.index.course.activity.SearchCourseResultAct;
import com.cyteren.moocsapp.index.course.activity.TakeNoteActivity;
import com.cyteren.moocsapp.index.course.activity.VideoCacheActivity;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.videoplayer.MyVideoPlayerStandard;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Rows are JsonObjects edited in place. A balance set here is what the next unlock click is
     * judged against.
     */
    private Store store;
    /**
     * The view of the fragment in fm_index, which holds the required-course row, the phase grid
     * and the search button.
     */
    private View home;

    @Before
    public void setUp() throws Exception {
        store = StandIn.fresh().store();
        // 还没考过试的家长
        store.table("examScores").removeIf(score -> Store.num(score, "memberId") == 1);
        IndexActivity index = (IndexActivity) StandIn.logIn("13800000001", "123456");
        home = index.getSupportFragmentManager().findFragmentById(R.id.fm_index).getView();
    }

    /**
     * The generic return lets each caller name the screen type it expects; a wrong type fails with
     * a ClassCastException at the caller. The view's context is taken as the activity that starts
     * the next screen, and settle runs first so the screen can start after a request.
     */
    private <T extends Activity> T open(View from) throws Exception {
        from.performClick();
        StandIn.settle();
        return StandIn.follow((Activity) from.getContext());
    }

    /**
     * Builds the row through getView, so its child views can be clicked or read without a laid-out
     * list.
     */
    private static View row(Activity screen, int list, int position) {
        ListView listView = screen.findViewById(list);
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Unlock, download, retake and submit confirmations use different dialogs. Any dialog that is
     * not an AlertDialog is expected to have an okBtn.
     */
    private static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.okBtn).performClick();
        }
        StandIn.settle();
    }

    /**
     * Reads a price from pointPrices by type: "deblock", "down", "reExam" or "examPass" in these
     * tests.
     */
    private int price(String type) {
        return Store.num(store.find("pointPrices", "type", type), "price");
    }

    /**
     * Member 1's current balance, read from the store on each call.
     */
    private int points() {
        return Store.num(store.byId("members", 1), "points");
    }

    private RequiredCourseListActivity requiredList() throws Exception {
        return open(home.findViewById(R.id.ll_bixiu));
    }

    /** 必修课列表 → 专题 id 5 (三年级学习习惯) 的课程列表 */
    private CourseZTActivity special() throws Exception {
        // Row 0 of the required list opens the special's course list.
        RequiredCourseListActivity list = requiredList();
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        return StandIn.follow(list);
    }

    private VideoDetailActivity video(int position) throws Exception {
        CourseZTActivity special = special();
        ((ListView) special.findViewById(R.id.listview)).performItemClick(null, position, position);
        StandIn.settle();
        return StandIn.follow(special);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(VideoDetailActivity video, int index) throws Exception {
        ViewPager pager = video.findViewById(R.id.viewpager1);
        pager.setCurrentItem(index);
        layout(pager);
        StandIn.settle();
        return (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void requiredAndOptionalSpecialsShowProgressAndExamState() throws Exception {
        RequiredCourseListActivity required = requiredList();
        View first = row(required, R.id.listview, 0);
        assertEquals("三年级学习习惯", text(first, R.id.tv_title));
        assertEquals("50%", text(first, R.id.tv_comp));
        assertEquals("开始学习", text(first, R.id.tv_isfinish));
        // The required list has two specials; row 0 shows 50% progress with the start label.
        assertEquals(2, ((ListView) required.findViewById(R.id.listview)).getCount());

        ((android.widget.AdapterView<?>) home.findViewById(R.id.phase_gv)).performItemClick(null, 0, 0);
        Activity option = StandIn.follow((Activity) home.getContext());
        assertEquals("一年级学习习惯", text(row(option, R.id.listview, 0), R.id.tv_title));
        assertEquals("0%", text(row(option, R.id.listview, 0), R.id.tv_comp));
    }

    @Test
    public void aLockedCourseUnlocksForPointsAndIsRefusedWhenPointsAreShort() throws Exception {
        CourseZTActivity special = special();
        // Row 0, course 9, already shows the finished label.
        assertEquals("完成学习", text(row(special, R.id.listview, 0), R.id.tv_rl_bottom));
        // The balance is first set to 5, below the unlock price, so the click is refused and no
        // activity starts. The second try at 120 goes through the confirm dialog.
        store.byId("members", 1).addProperty("points", 5);
        ((ListView) special.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        StandIn.settle();
        assertEquals("积分不足，无法解锁", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(special).getNextStartedActivity());

        store.byId("members", 1).addProperty("points", 120);
        ((ListView) special.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        StandIn.settle();
        confirm();
        VideoDetailActivity video = StandIn.follow(special);
        assertEquals("10", video.getIntent().getStringExtra("courseId"));
        // Unlocking costs the deblock price once: 120 minus price("deblock").
        assertEquals(120 - price("deblock"), points());
    }

    @Test
    public void watchingACourseSavesProgressCollectsRatesAndShowsItsTabs() throws Exception {
        // The unlocks row opens course 10 without the points dialog.
        store.insert("unlocks", server.Route.obj("memberId", 1, "courseId", 10));
        VideoDetailActivity video = video(1);
        MyVideoPlayerStandard player = video.findViewById(R.id.view_video);
        // Clicking the player starts playback, and the thumbnail is then GONE.
        player.performClick();
        assertEquals(View.GONE, player.ivThumb.getVisibility());
        // Setting the seek bar to 100 is expected to save progress without any other step. until
        // waits for exactly one courseRates row for course 10, after which row 0 of the required
        // list offers the exam.
        player.sb.setProgress(100);
        StandIn.until(() -> store.where("courseRates", "courseId", 10).size() == 1);
        assertEquals("去考试", text(row(requiredList(), R.id.listview, 0), R.id.tv_isfinish));

        video.findViewById(R.id.collectIV).performClick();
        StandIn.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.scroeIV).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.bt_commit).performClick();
        StandIn.settle();
        // After a rating is sent, the rate button is disabled, and setRating(4) is stored as grade
        // 4.0.
        assertFalse(video.findViewById(R.id.scroeIV).isEnabled());
        assertEquals("4.0", store.where("courseGrades", "courseId", 10).get(0).get("grade").getAsString());

        View detail = tab(video, 0).getView();
        assertEquals("三年级学习习惯", text(detail, R.id.textview2));
        assertEquals("三年级孩子的作息、专注与作业习惯，家长怎样陪着养成。", text(detail, R.id.textview4));
        assertEquals("三年级专注力训练", text(detail, R.id.tv_title));

        // Tab 2 lists 1 + 2 rows. Position 1 opens course 9, and the current video screen
        // finishes.
        ListView others = tab(video, 2).getView().findViewById(R.id.listview);
        assertEquals(1 + 2, others.getCount());
        others.performItemClick(null, 0, 0);
        others.performItemClick(null, 1, 1);
        VideoDetailActivity next = StandIn.follow(video);
        assertEquals("9", next.getIntent().getStringExtra("courseId"));
        assertTrue(video.isFinishing());

        // Course 9's existing rate is removed, so the only row read back is the one saved at 50.
        store.table("courseRates").removeIf(rate -> Store.num(rate, "courseId") == 9);
        MyVideoPlayerStandard half = next.findViewById(R.id.view_video);
        half.performClick();
        half.sb.setProgress(50);
        next.findViewById(R.id.backIV).performClick();
        // onPause is driven by hand after back, and once things settle the test expects a course 9
        // row at 50 percent.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(next);
        StandIn.settle();
        assertEquals(50, Store.num(store.where("courseRates", "courseId", 9).get(0), "percent"));
    }

    @Test
    public void aNoteIsWrittenReadLikedAndCollected() throws Exception {
        VideoDetailActivity video = video(0);
        TakeNoteActivity note = open(video.findViewById(R.id.bijiIV));
        ((EditText) note.findViewById(R.id.contentET)).setText("先定计划再写作业");
        // publicMTB toggles the note to public before top_right_text saves it.
        note.findViewById(R.id.publicMTB).performClick();
        note.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.where("notes", "content", "先定计划再写作业").size());

        // The expected count is worked out from the store rather than fixed: each course 9 note
        // that is published or belongs to member 1 is counted, which matches what the notes tab is
        // expected to show.
        int shown = 0;
        for (JsonObject n : store.where("notes", "courseId", 9)) {
            shown += Store.num(n, "isPublish") == 1 || Store.num(n, "memberId") == 1 ? 1 : 0;
        }
        int expected = shown;
        ListView notes = tab(video, 1).getView().findViewById(R.id.listview);
        StandIn.until(() -> notes.getAdapter().getCount() == expected);
        // The seeded note with id 1000 is found by scanning, since its position depends on list
        // order. If it is absent, getItem runs past the end and the test fails.
        int seeded = 0;
        while (((VideoNoteBean.DataBean) notes.getAdapter().getItem(seeded)).id != 1000) {
            seeded++;
        }
        int at = seeded;
        row(video, notes, at).findViewById(R.id.ll_zan).performClick();
        StandIn.settle();
        assertEquals("赞成功", ShadowToast.getTextOfLatestToast());
        // The list reloads after a like. until waits for both the full count and the like count of
        // 1 on that row, so an older row is not read.
        StandIn.until(() -> notes.getAdapter().getCount() == expected && "1".equals(text(row(video, notes, at), R.id.zanTV)));
        row(video, notes, at).findViewById(R.id.ll_note).performClick();
        StandIn.settle();
        assertEquals("收藏笔记成功", ShadowToast.getTextOfLatestToast());
        StandIn.until(() -> notes.getAdapter().getCount() == expected && "1".equals(text(row(video, notes, at), R.id.cjTV)));
        // Collecting the note writes one noteAdopts row for note 1000.
        assertEquals(1, store.where("noteAdopts", "noteId", 1000).size());
    }

    private static View row(Activity screen, ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aSpecialsVideosDownloadForPoints() throws Exception {
        // Storage starts unmounted. Submitting with nothing ticked gives the select toast, and
        // with a row ticked it gives the no-SD-card toast before any points dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        VideoCacheActivity cache = open(video(0).findViewById(R.id.downloadIV));
        cache.findViewById(R.id.submitTV).performClick();
        assertEquals("请选择要缓存的视频", ShadowToast.getTextOfLatestToast());

        row(cache, R.id.listview, 0).findViewById(R.id.contentCB).performClick();
        cache.findViewById(R.id.submitTV).performClick();
        StandIn.settle();
        assertEquals("no points are asked for without a card", "没有SD卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cache.findViewById(R.id.submitTV).performClick();
        StandIn.settle();
        confirm();
        // Downloads land under moocvideo on external storage, named by course title. until waits
        // for the file, since the download runs after the confirm.
        File file = new File(Environment.getExternalStorageDirectory(), "moocvideo/三年级好习惯从小养成.mp4");
        StandIn.until(file::exists);
        // One video costs price("down") once.
        assertEquals(120 - price("down"), points());
        assertEquals(1, store.where("downloads", "courseId", 9).size());
        // The LoadVideoInfo preference records the saved file's path.
        assertTrue(SharedPreferencesUtils.getString(cache, "LoadVideoInfo", "").contains(file.getPath()));
    }

    @Test
    public void aRowUntickedAfterSelectAllIsNeitherChargedNorDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store.insert("unlocks", server.Route.obj("memberId", 1, "courseId", 10));
        VideoCacheActivity cache = open(video(0).findViewById(R.id.downloadIV));
        // Ticking row 0, then select-all, then unticking row 0 leaves only course 10 chosen. Only
        // that course is charged and downloaded.
        row(cache, R.id.listview, 0).findViewById(R.id.contentCB).performClick();
        cache.findViewById(R.id.allTV).performClick();
        row(cache, R.id.listview, 0).findViewById(R.id.contentCB).performClick();
        cache.findViewById(R.id.submitTV).performClick();
        StandIn.settle();
        confirm();
        StandIn.until(new File(Environment.getExternalStorageDirectory(), "moocvideo/三年级专注力训练.mp4")::exists);
        assertEquals(120 - price("down"), points());
        assertEquals(1, store.where("downloads", "courseId", 10).size());
        assertTrue(store.where("downloads", "courseId", 9).isEmpty());
    }

    @Test
    public void aVideoThatFailsToDownloadLeavesNoCacheEntry() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store.insert("unlocks", server.Route.obj("memberId", 1, "courseId", 10));
        // Course 9's url points at a missing file, so its download fails while course 10's
        // succeeds. The second settle lets the failed one finish before the preference is read.
        store.byId("courses", 9).addProperty("url", "http://files.stand.in/video/gone.mp4");
        VideoCacheActivity cache = open(video(0).findViewById(R.id.downloadIV));
        cache.findViewById(R.id.allTV).performClick();
        cache.findViewById(R.id.submitTV).performClick();
        StandIn.settle();
        confirm();
        File kept = new File(Environment.getExternalStorageDirectory(), "moocvideo/三年级专注力训练.mp4");
        StandIn.until(kept::exists);
        StandIn.settle();
        String cached = SharedPreferencesUtils.getString(cache, "LoadVideoInfo", "");
        assertTrue(cached.contains(kept.getPath()));
        assertFalse(cached.contains("三年级好习惯从小养成"));
    }

    @Test
    public void selectAllWhenTheListFailedToLoad() throws Exception {
        View download = video(0).findViewById(R.id.downloadIV);
        // The array holds the screen because the lambda can only assign through an effectively
        // final variable.
        VideoCacheActivity[] cache = new VideoCacheActivity[1];
        // The cache screen is opened offline, so its list stays empty, and select-all then submit
        // still reports nothing chosen.
        StandIn.offline(() -> cache[0] = open(download));
        cache[0].findViewById(R.id.allTV).performClick();
        cache[0].findViewById(R.id.submitTV).performClick();
        assertEquals("请选择要缓存的视频", ShadowToast.getTextOfLatestToast());
    }

    /** 单选、判断点选项, 多选勾选项, 然后点 "下一题" */
    private static void answer(ExamNewActivity exam, int question, int... options) throws Exception {
        View page = page(exam.findViewById(R.id.viewpager1), question);
        int[] single = {R.id.rb_answer_a, R.id.rb_answer_b, R.id.rb_answer_c, R.id.rb_answer_d};
        int[] multi = {R.id.rb_moreanswer_a, R.id.rb_moreanswer_b, R.id.rb_moreanswer_c, R.id.rb_moreanswer_d};
        // A visible moreselectRG marks a multi-choice page. Option indexes 0 to 3 map to A to D in
        // whichever group applies.
        boolean isMulti = page.findViewById(R.id.moreselectRG).getVisibility() == View.VISIBLE;
        for (int option : options) {
            page.findViewById((isMulti ? multi : single)[option]).performClick();
        }
        page.findViewById(R.id.next_title).performClick();
        StandIn.settle();
    }

    private static void layout(View view) {
        // A fixed 480×800 measure and layout gives the pager its child pages, so they can be
        // searched.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** 第 question 题的页 (-1: 提交页) */
    private static View page(ViewPager pager, int question) {
        // Pages are matched by counter text starting with "n/", where n is question + 1; for
        // example, question 0 matches "1/". The submit page has no counter, so -1 matches a page
        // without curpageTV. Only pages the pager holds as children can be found, so questions are
        // answered in order.
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView number = pager.getChildAt(i).findViewById(R.id.curpageTV);
            if (number == null ? question < 0 : number.getText().toString().startsWith((question + 1) + "/")) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + question);
    }

    /** 从第 from 题答到最后一题, 提交 */
    private static GradeReportActivity takeExam(ExamNewActivity exam, int from, int[][] answers) throws Exception {
        // Each question is answered and then advanced with next; the submit page is reached only
        // after the last question.
        for (int q = from; q < answers.length; q++) {
            answer(exam, q, answers[q]);
        }
        page(exam.findViewById(R.id.viewpager1), -1).findViewById(R.id.submitBtn).performClick();
        confirm();
        return StandIn.follow(exam);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theExamScoresEachQuestionTypeAndAFailedExamIsRetakenForPoints() throws Exception {
        store.insert("courseRates", server.Route.obj("memberId", 1, "courseId", 10, "percent", 100));
        RequiredCourseListActivity list = requiredList();
        ExamNewActivity exam = open(row(list, R.id.listview, 0).findViewById(R.id.ll_gotest));
        // 单选 对 错 对 对; 多选 对 少选 对; 判断 对 错 对
        GradeReportActivity report = takeExam(exam, 0, new int[][]{{0}, {0}, {2}, {3}, {0, 2}, {0}, {0, 3}, {0}, {0}, {0}});
        assertEquals("70", text(report, R.id.scoreTV));
        assertEquals("抱歉，该专题您没有通过考试！", text(report, R.id.tv_describe));
        assertEquals(70, Store.num(store.where("examScores", "specialId", 5).get(0), "score"));
        View wrong = row(report, R.id.listview, 1);
        // The row for a wrong question offers tv_goto, which starts special 5 again.
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.tv_goto).getVisibility());
        wrong.findViewById(R.id.tv_goto).performClick();
        assertEquals("5", shadowOf(report).getNextStartedActivity().getStringExtra("specialId"));

        list = requiredList();
        View retake = row(list, R.id.listview, 0);
        assertEquals("重新考试", text(retake, R.id.tv_isfinish));
        retake.findViewById(R.id.ll_gotest).performClick();
        StandIn.settle();
        // The retake asks for confirmation. The balance ends at 120 − reExam + examPass after the
        // full-marks pass.
        confirm();
        exam = StandIn.follow(list);
        report = takeExam(exam, 0, new int[][]{{0}, {1}, {2}, {3}, {0, 2}, {0, 1}, {0, 3}, {0}, {1}, {0}});
        assertEquals("100", text(report, R.id.scoreTV));
        assertEquals(120 - price("reExam") + price("examPass"), points());
        assertEquals("考试及格", text(row(requiredList(), R.id.listview, 0), R.id.tv_isfinish));
    }

    @Test
    public void aMultiChoiceAnswerChangedWithoutNextIsScoredAsChanged() throws Exception {
        store.insert("courseRates", server.Route.obj("memberId", 1, "courseId", 10, "percent", 100));
        ExamNewActivity exam = open(row(requiredList(), R.id.listview, 0).findViewById(R.id.ll_gotest));
        ViewPager pager = exam.findViewById(R.id.viewpager1);
        int[][] right = {{0}, {1}, {2}, {3}, {0, 2}, {0, 1}, {0, 3}, {0}, {1}, {0}};
        for (int q = 0; q < 5; q++) {
            answer(exam, q, right[q]);
        }
        // 从第 6 题回到多选第 5 题, 取消 C, 再滑回第 6 题
        page(pager, 5).findViewById(R.id.pre_title).performClick();
        StandIn.settle();
        page(pager, 4).findViewById(R.id.rb_moreanswer_c).performClick();
        // The pager is moved back to question 6 so takeExam can continue from there.
        pager.setCurrentItem(5);
        GradeReportActivity report = takeExam(exam, 5, right);
        assertEquals("90", text(report, R.id.scoreTV));
        assertEquals(90, Store.num(store.where("examScores", "specialId", 5).get(0), "score"));
    }

    @Test
    public void searchShowsHotWordsResultsAndTheNoResultView() throws Exception {
        SearchCourseActivity search = open(home.findViewById(R.id.ib_search));
        assertTrue(((android.widget.GridView) search.findViewById(R.id.gridView)).getAdapter().getCount() > 0);
        ((EditText) search.findViewById(R.id.et_search)).setText("三年级");
        SearchCourseResultAct result = open(search.findViewById(R.id.cancel_search));
        // "三年级" matches 4 rows, and row 0 opens special 5.
        assertEquals(4, ((ListView) result.findViewById(R.id.listview)).getAdapter().getCount());
        row(result, R.id.listview, 0).findViewById(R.id.rl_item).performClick();
        assertEquals("5", shadowOf(result).getNextStartedActivity().getStringExtra("specialId"));

        ((EditText) search.findViewById(R.id.et_search)).setText("火星");
        SearchCourseResultAct miss = open(search.findViewById(R.id.cancel_search));
        assertEquals(View.VISIBLE, miss.findViewById(R.id.ll_search_result).getVisibility());

        search = open(home.findViewById(R.id.ib_search));
        Adapter words = ((android.widget.GridView) search.findViewById(R.id.gridView)).getAdapter();
        // The word typed earlier is shown first in the grid when search is opened again.
        assertEquals("三年级", words.getItem(0));
    }
}
