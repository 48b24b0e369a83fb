/*
 * Robolectric tests cover recording and uploading a share video and the good-parent sign-up form.
 * Each flow logs in through GoodParFragmentTest.goodParentTab, clicks through with StandIn.follow,
 * and checks results in StandIn's server store. The recording tests call CamerVideoActivity's
 * surface callbacks by hand. They read and set its private fields mRecorder, time, thread and path
 * through ReflectionHelpers, so renaming those fields breaks them. They advance the main looper
 * with idleFor so the activity's delayed work runs.
 */
package com.cyteren.moocsapp.index.goodparent;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.fragment.GoodParFragmentTest;
import com.cyteren.moocsapp.index.goodparent.activity.CamerVideoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordAndApplyTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    /**
     * Logs in, opens the share list from the good-parent tab and returns it; the upload test calls
     * it again at the end to get a newly loaded list.
     */
    private static FragmentActivity shares(String phone, String password) throws Exception {
        Activity index = GoodParFragmentTest.goodParentTab(phone, password);
        index.findViewById(R.id.ll_share).performClick();
        return StandIn.follow(index);
    }

    @Test
    public void onlyAGoodParentMayRecord() throws Exception {
        // This member is refused: the record button shows a dialog whose message mentions the
        // good-parent title, and no activity is started.
        FragmentActivity shares = shares("13800000002", "654321");
        shares.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertTrue(message.getText().toString().contains("\"好家长\"称号"));
        assertEquals(null, shadowOf(shares).getNextStartedActivity());
    }

    /** The device's part (an SD card, the preview surface coming up), then 录制 and its countdown. */
    private static SurfaceHolder startRecording(CamerVideoActivity camera) {
        // Reports external storage as mounted before the surface callbacks and the record click
        // run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.record_preview)).getHolder();
        // The surface is not created by Robolectric, so the SurfaceHolder.Callback methods are
        // called directly, created first and then changed to 480 by 800, the order a real surface
        // follows.
        camera.surfaceCreated(holder);
        camera.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        camera.findViewById(R.id.record_start).performClick();
        // Five seconds of main-looper time let the countdown started by the record click run
        // before the caller checks the recorder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return holder;
    }

    @Test
    public void recordAShareVideoAndUploadIt() throws Exception {
        FragmentActivity shares = shares("13800000001", "123456");
        shares.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        CamerVideoActivity camera = StandIn.follow(shares);
        // The camera screen receives parId 4001 for this member as a string extra.
        assertEquals("4001", camera.getIntent().getStringExtra("parId"));

        startRecording(camera);
        // mRecorder is private, so it is read by reflection; after the countdown its shadow must
        // be in STATE_RECORDING.
        MediaRecorder recorder = ReflectionHelpers.getField(camera, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());

        // Ten seconds on: stopped by hand, the recorder stops and the timer thread ends.
        ReflectionHelpers.setField(camera, "time", 10);
        // With time set to 10 first, this second click stops the recording; one second of looper
        // time lets the delayed stop run, returning the recorder to STATE_INITIAL.
        camera.findViewById(R.id.record_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());
        Thread timer = ReflectionHelpers.getField(camera, "thread");
        // join waits at most 3 s, so a timer thread that never ends fails the isAlive check
        // instead of hanging the test.
        timer.join(3000);
        assertFalse(timer.isAlive());

        // What the recorder wrote on a device.
        File video = new File((String) ReflectionHelpers.getField(camera, "path"));
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // These bytes are written at the activity's path as the recording, and the upload must
        // carry exactly them, compared with the stored file below.
        Files.write(video.toPath(), bytes);
        camera.findViewById(R.id.ll_recordfinish).performClick();
        Activity upload = StandIn.follow(camera);
        ((EditText) upload.findViewById(R.id.et_title)).setText("我家的阅读角");
        upload.findViewById(R.id.top_right_text).performClick();
        // The upload finishes later, so this polls up to 200 times 20 ms apart (about 4 s),
        // settling each time, until the success toast appears.
        for (int i = 0; i < 200 && !"上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            StandIn.settle();
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        List<JsonObject> mine = StandIn.server().store().where("media", "title", "我家的阅读角");
        // The stored media row carries memberId 1, the logged-in member.
        assertEquals(1, mine.get(0).get("memberId").getAsInt());
        String url = mine.get(0).get("url").getAsString();
        assertArrayEquals(bytes, StandIn.server().store().file(url.substring(url.indexOf("/", 7))));
        shares = shares("13800000001", "123456");
        // The reopened newest tab holds 3 videos, the 2 shares seen before plus this upload.
        assertEquals(3, GoodParentVideoTest.grid(shares, 0).getAdapter().getCount());
    }

    @Test
    public void leavingWithinASecondOfStopEndsTheRecordingQuietly() throws Exception {
        FragmentActivity shares = shares("13800000001", "123456");
        shares.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        CamerVideoActivity camera = StandIn.follow(shares);
        SurfaceHolder holder = startRecording(camera);
        // Same stop as the upload test, but the surface is destroyed before idleFor, so the
        // delayed stop comes after the preview is gone; the test only requires the timer thread to
        // end within 3 s without anything throwing.
        ReflectionHelpers.setField(camera, "time", 10);
        camera.findViewById(R.id.record_start).performClick();
        // Left at once: the preview surface goes before the delayed stop is due.
        camera.surfaceDestroyed(holder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread timer = ReflectionHelpers.getField(camera, "thread");
        timer.join(3000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void theGoodParentSignUpIsStoredAndAnEmptyRequiredFieldRefused() throws Exception {
        Activity index = GoodParFragmentTest.goodParentTab("13800000001", "123456");
        index.findViewById(R.id.ll_apply).performClick();
        Activity apply = StandIn.follow(index);
        apply.findViewById(R.id.tv_apply).performClick();
        Activity form = StandIn.follow(apply);
        ((EditText) form.findViewById(R.id.et_parname)).setText("李芳");
        ((EditText) form.findViewById(R.id.et_childname)).setText("李小明");
        // Only parent and child names are filled, so submit is refused with a toast naming the
        // required fields and the goodParentApplies table stays empty.
        form.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("请填写家长姓名、联系电话和孩子姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.server().store().table("goodParentApplies").isEmpty());

        ((EditText) form.findViewById(R.id.et_parphone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_childschoolname)).setText("天河实验小学");
        ((EditText) form.findViewById(R.id.et_parlinian)).setText("陪伴是最好的教育");
        // With the phone filled in, submit succeeds; the stored row keeps the school under
        // childschoolname and the logged-in memberId 1.
        form.findViewById(R.id.top_right_text).performClick();
        StandIn.settle();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = StandIn.server().store().table("goodParentApplies").get(0);
        assertEquals("天河实验小学", stored.get("childschoolname").getAsString());
        assertEquals(1, stored.get("memberId").getAsInt());
    }
}
