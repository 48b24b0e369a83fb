/*
 * Exercises four record screens of the me tab, all reached from one logged-in index that setUp
 * opens afresh before each test. The grade test checks each row's button text and the screen each
 * button starts, including the re-exam confirm dialog whose price is read from the store. It then
 * inserts full course rates and reopens the screen to see the button change. The note tests
 * compare both note pages with the store and check that a refresh with no network empties the
 * list. The cache test seeds the downloaded-video list in shared preferences, then plays and
 * deletes that video.
 */
package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.bean.LoadVideoInfoBean;
import com.cyteren.moocsapp.bean.MyNoteBean;
import com.cyteren.moocsapp.index.aboutme.activity.MyCacheActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyGradeActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyNoteActivity;
import com.cyteren.moocsapp.index.community.TopicTest;
import com.cyteren.moocsapp.index.course.activity.CourseZTActivity;
import com.cyteren.moocsapp.index.course.activity.ExamNewActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

    /**
     * The me tab's index screen, opened in setUp as member 1; each test opens its record screen
     * from it.
     */
    private Activity index;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        index = MeTab.open("13800000001", "123456");
    }

    /** The action button of a grade row, as the list draws it. */
    private static TextView action(MyGradeActivity grade, int position) {
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // the button text can be read without laying out the list.
        ListView list = (ListView) grade.findViewById(R.id.listview);
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_mygrade_text2);
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Takes, and so removes, the next started Intent; the next call therefore sees the screen
        // started by the next click.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void gradeButtonsLeadToReExamStudyAndExam() throws Exception {
        MyGradeActivity grade = MeTab.click(index, R.id.ll_mychengji);
        // Row 0 offers a retake and row 1 offers study; these depend on the seeded grades and
        // course rates of member 1.
        assertEquals("重新考试", action(grade, 0).getText().toString());
        assertEquals("开始学习", action(grade, 1).getText().toString());
        action(grade, 1).performClick();
        assertEquals("6", started(grade, CourseZTActivity.class).getStringExtra("specialId"));
        action(grade, 0).performClick();
        StandIn.settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The price comes from the reExam row of pointPrices, so the expected message follows the
        // store; the total of 120 is the seeded point balance.
        int price = server.Store.num(StandIn.server().store().find("pointPrices", "type", "reExam"), "price");
        assertEquals("总积分:120,是否花费" + price + ",重新考试", shadowOf(confirm).getMessage().toString());
        // Confirming starts the exam screen in re-exam mode for row 0's special, with id 5.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        Intent reExam = started(grade, ExamNewActivity.class);
        assertTrue(reExam.getBooleanExtra("isReExam", false));
        assertEquals("5", reExam.getStringExtra("specialId"));
        // Full rates for both courses of row 1's special turn its button from study into go to
        // exam.
        for (int courseId : new int[]{11, 12}) {
            JsonObject rate = new JsonObject();
            rate.addProperty("memberId", 1);
            rate.addProperty("courseId", courseId);
            rate.addProperty("percent", 100);
            StandIn.server().store().insert("courseRates", rate);
        }
        // The grade screen is opened again, because the rows only change when the screen loads its
        // data anew.
        grade = MeTab.click(index, R.id.ll_mychengji);
        assertEquals("去考试", action(grade, 1).getText().toString());
        action(grade, 1).performClick();
        Intent exam = started(grade, ExamNewActivity.class);
        // This is a normal exam, so isReExam must be absent or false.
        assertFalse(exam.getBooleanExtra("isReExam", false));
        assertEquals("6", exam.getStringExtra("specialId"));
    }

    @Test
    public void myNotesAndTheNotesICollected() throws Exception {
        MyNoteActivity notes = MeTab.click(index, R.id.ll_mynote);
        ListView mine = MeTab.list(notes, 0, R.id.listview);
        ListView collected = MeTab.list(notes, 1, R.id.listview);
        // Page 0 must show one row for each note of member 1 in the store.
        assertEquals(StandIn.server().store().where("notes", "memberId", 1).size(), MeTab.count(mine));
        MyNoteBean.DataBean.ContentBean note = null;
        // Walks the rows until note 5000, checking on the way that each row belongs to member 1;
        // if 5000 is absent, note stays on the last row and the content check below fails.
        for (int i = 0; i < MeTab.count(mine); i++) {
            note = (MyNoteBean.DataBean.ContentBean) mine.getAdapter().getItem(i);
            assertEquals(1, note.memberId);
            if (note.noteId == 5000) {
                break;
            }
        }
        assertEquals("先定好作业时间，再一起检查。", note.content);
        assertEquals(1, note.priaseNum);
        // Page 1 lists the notes member 1 collected from others, and the seed gives exactly one.
        assertEquals(1, MeTab.count(collected));
        note = (MyNoteBean.DataBean.ContentBean) collected.getAdapter().getItem(0);
        assertEquals("王爸爸", note.userName);
        assertEquals(1, note.adoptNum);
        assertEquals("三年级好习惯从小养成", note.courseName);
    }

    @Test
    public void aNoteRefreshWithoutNetworkLeavesNoStaleRows() throws Exception {
        MyNoteActivity notes = MeTab.click(index, R.id.ll_mynote);
        // Both pages are checked in turn, and each must start with visible rows.
        for (int tab = 0; tab < 2; tab++) {
            ListView list = MeTab.list(notes, tab, R.id.listview);
            assertTrue(list.getChildCount() > 0);
            // StandIn.offline takes a callable, so the refresh is wrapped in a lambda that returns
            // null.
            StandIn.offline(() -> {
                TopicTest.refresh((XRefreshView) list.getParent());
                return null;
            });
            // After the failed refresh, the list must hold no child views at all, not the rows
            // loaded before it.
            assertEquals("rows left on tab " + tab, 0, list.getChildCount());
        }
    }

    @Test
    public void aDownloadedVideoOpensAndALongPressDeletesIt() throws Exception {
        // A real temp file is used so the delete can be checked on disk afterwards.
        File video = File.createTempFile("course", ".mp4");
        LoadVideoInfoBean cached = new LoadVideoInfoBean(Collections.singletonList(
                new LoadVideoInfoBean.ContentBean(video.getPath(), "三年级专注力训练", "", 3, 0)));
        // The cache screen reads its list from this preference key, so the JSON must be written
        // before the screen opens.
        SharedPreferencesUtils.saveString(index, "LoadVideoInfo", new Gson().toJson(cached));
        MyCacheActivity cache = MeTab.click(index, R.id.ll_download);
        ListView list = (ListView) cache.findViewById(R.id.listview);
        assertEquals(1, MeTab.count(list));
        MeTab.click(list, 0);
        Intent play = shadowOf(cache).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The Intent's data is the file's bare path, not a file Uri, and its type is set to
        // video/mp4.
        assertEquals(video.getPath(), play.getData().toString());
        assertEquals("video/mp4", play.getType());
        MeTab.longPress(list, 0);
        // Confirming the delete dialog removes the row and the file, and writes an empty content
        // array back under the same key.
        MeTab.confirm();
        assertEquals(0, MeTab.count(list));
        assertFalse(video.exists());
        assertEquals("{\"content\":[]}", SharedPreferencesUtils.getString(index, "LoadVideoInfo", ""));
    }
}
