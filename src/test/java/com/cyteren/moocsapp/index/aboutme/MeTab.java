package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The me tab of a logged-in parent, and the screens it opens. */
final class MeTab {

    static Activity open(String phone, String password) throws Exception {
        Activity index = StandIn.logIn(phone, password);
        index.findViewById(R.id.rb_index_wd).performClick();
        StandIn.settle();
        return index;
    }

    /** Clicks the view and opens the screen it started. */
    static <T extends Activity> T click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        StandIn.settle();
        return StandIn.follow(from);
    }

    /** Settles until the condition holds (event handlers on other threads start requests late). */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            StandIn.settle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    static ListView list(FragmentActivity activity, int tab, int id) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(id);
    }

    static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    /** Picks an item of the list dialog on screen. */
    static void choose(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    static void confirm() {
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.okBtn);
        ok.performClick();
    }
}
