package com.cyteren.moocsapp.index.aboutme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of a logged-in parent, the screens it opens, and the waits they need (some reload off the main thread). */
public final class MeTab {

    public static Activity open(String phone, String password) throws Exception {
        Activity index = StandIn.logIn(phone, password);
        index.findViewById(R.id.rb_index_wd).performClick();
        StandIn.settle();
        return index;
    }

    /** Logs in, opens the me tab and taps one of its entries; returns the screen it opens. */
    public static <T extends Activity> T open(String phone, String password, int entry) throws Exception {
        return click(open(phone, password), entry);
    }

    /** Clicks the view and opens the screen it started. */
    public static <T extends Activity> T click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        StandIn.settle();
        return StandIn.follow(from);
    }

    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    public static ListView list(FragmentActivity activity, int tab, int id) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(id);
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

    public static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    public static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    public static void longPressAndConfirm(ListView list, int position) throws Exception {
        longPress(list, position);
        confirm();
        StandIn.settle();
    }

    public static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    /** Picks an item of the list dialog on screen. */
    public static void choose(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** Checks that the screen asked for {@code permission} and answers that the user allowed it. */
    public static void allow(Activity screen, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
    }
}
