/*
 * Picks a best answer on the asker's own question screen as member 1 and checks the result in the
 * server store. The screen is opened for question 1, and the best-answer button on adapter row 1
 * is pressed. The confirm dialog is accepted, and then the test reads back member balances and the
 * flags on the reply and the question.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.aboutme.activity.MyConsultDetialActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;

/** Choosing the best answer (on the asker's own question screen) moves the reward to the answerer. */
@RunWith(RobolectricTestRunner.class)
public class BestAnswerTest {

    /**
     * Every test starts from a fresh StandIn with member 1 logged in; member 1 owns question 1, so
     * the owner's own screen is the one that applies.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        StandIn.logIn("13800000001", "123456");
    }

    @Test
    public void chargesTheRewardWhenTheBestAnswerIsChosen() throws Exception {
        // The consultationId extra is passed as the string "1". setup() takes the activity through
        // create, start and resume, so its views exist before any lookup.
        Activity mine = Robolectric.buildActivity(MyConsultDetialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyConsultDetialActivity.class).putExtra("consultationId", "1"))
                .setup().get();
        // The list is read only after settle, once the screen's load of the answers has had a
        // chance to fill the adapter.
        StandIn.settle();
        ListView answers = (ListView) mine.findViewById(R.id.lv_answer);
        // Position 1 is the first answer, which is reply 1, because the adapter holds one extra
        // row ahead of the answers. getView builds that row so its tv_setzuijia button can be
        // clicked directly.
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.tv_setzuijia).performClick();
        // The click only opens a confirm dialog; the choice is sent when okBtn is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        StandIn.settle();

        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());
        Store store = StandIn.server().store();
        // The reward is 10 points: member 1 goes from 120 to 110 and member 2 from 80 to 90.
        assertEquals(120 - 10, Store.num(store.byId("members", 1), "points"));
        assertEquals(80 + 10, Store.num(store.byId("members", 2), "points"));
        JsonObject best = store.byId("consultReplies", 1);
        // Both flags are joined into one string. JsonElement toString prints numeric values
        // without quotes, so "1 1" means the reply is best and the question is resolved.
        assertEquals("1 1", best.get("isBest") + " " + store.byId("consultations", 1).get("isResolved"));
    }
}
