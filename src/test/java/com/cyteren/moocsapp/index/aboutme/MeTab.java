package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The me tab's entries as a user reaches them, and the waits its screens need (some reload off the main thread). */
public final class MeTab {

    /** Logs in, opens the me tab and taps one of its entries; returns the screen it opens. */
    public static <T extends Activity> T open(String phone, String password, int entry) throws Exception {
        Activity index = StandIn.logIn(phone, password);
        index.findViewById(R.id.rb_index_wd).performClick();
        StandIn.settle();
        index.findViewById(entry).performClick();
        return StandIn.follow(index);
    }

    /** The list of tab {@code tab} of a screen with a view pager, after showing that tab. */
    @SuppressWarnings("unchecked")
    public static <T extends AbsListView> T list(Activity screen, int tab) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager1);
        pager.setCurrentItem(tab);
        StandIn.settle();
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return (T) view.findViewById(view.findViewById(R.id.listview) != null ? R.id.listview : R.id.gridView);
    }

    public static void longPressAndConfirm(ListView list, int position) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        StandIn.settle();
    }

    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Settles until the condition holds (the app's EventBus handlers run on a background thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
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
}
