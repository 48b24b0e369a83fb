/*
 * Hosts the app's main screen: a bottom RadioGroup whose five buttons each select one of five
 * fragments shown in a single FrameLayout. initPage binds the views and then builds all five
 * fragments once. It puts the course fragment in the container as the default and installs a
 * listener that swaps fragments through switchFragment. Fragments are hidden and shown rather than
 * replaced, so each keeps its state after first display, and currentFragment records which one is
 * visible. Back presses use a two-second double-press window to exit.
 */
package com.cyteren.moocsapp.index;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.global.MyApplication;
import com.cyteren.moocsapp.index.fragment.AboutMeFragment;
import com.cyteren.moocsapp.index.fragment.CommunityFragment;
import com.cyteren.moocsapp.index.fragment.ConsultFragment;
import com.cyteren.moocsapp.index.fragment.CourseFragment;
import com.cyteren.moocsapp.index.fragment.GoodParFragment;
import com.cyteren.moocsapp.videoplayer.MyVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity {

    private FrameLayout fmIndex;
    private RadioGroup rgIndexBottom;
    private RadioButton rbIndexKc,rbIndexJzsq,rbIndexZjzx,rbIndexHjz,rbIndexWd;

    private List<BaseFragment> fragmentList = new ArrayList<>();
    private CourseFragment courseFragment;

    /**
     * Tracks the fragment now visible; switchFragment compares against it and updates it, and it
     * starts as the course fragment set in initData.
     */
    private Fragment currentFragment = null;
    /**
     * Time in milliseconds of the last back press; starting at zero makes the first press fall
     * outside the two-second window.
     */
    private long mExitTime = 0;
    private CommunityFragment communityFragment;
    private ConsultFragment consultFragment;
    private GoodParFragment goodParFragment;
    private AboutMeFragment aboutMeFragment;

    @Override
    protected int setLayout() {
        return R.layout.activity_index;
    }

    @Override
    protected String setOnTopTitle() {
        return "";
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        // Views must be bound before initData, because initData attaches its listener to
        // rgIndexBottom.
        initView();
        initData();
    }

    private void initView() {
        fmIndex = (FrameLayout) findViewById(R.id.fm_index);
        rgIndexBottom = (RadioGroup) findViewById(R.id.rg_index_bottom);
        rbIndexKc = (RadioButton) findViewById(R.id.rb_index_kc);
        rbIndexJzsq = (RadioButton) findViewById(R.id.rb_index_jzsq);
        rbIndexZjzx = (RadioButton) findViewById(R.id.rb_index_zjzx);
        rbIndexHjz = (RadioButton) findViewById(R.id.rb_index_hjz);
        rbIndexWd = (RadioButton) findViewById(R.id.rb_index_wd);
    }

    private void  initData() {
        courseFragment = new CourseFragment();
        communityFragment=new CommunityFragment();
        consultFragment=new ConsultFragment();
        goodParFragment=new GoodParFragment();
        aboutMeFragment=new AboutMeFragment();

        /**
         *此处是默认显示课程
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.fm_index, courseFragment).commit();
        // The course fragment is placed with replace, not through switchFragment, so later
        // switches hide it and add or show the others in the same container.
        currentFragment=courseFragment;

        rgIndexBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.rb_index_kc:
                        // Leaving for any tab except the one at rb_index_hjz calls the static
                        // releaseAllVideos whenever the goodPar fragment's player field is
                        // non-null.
                        if(goodParFragment.myVideoPlayerStandard!=null){
                            MyVideoPlayerStandard.releaseAllVideos();
                        }
                        switchFragment(currentFragment,courseFragment);
                        currentFragment=courseFragment;
                        break;
                    case R.id.rb_index_jzsq:
                        if(goodParFragment.myVideoPlayerStandard!=null){
                            MyVideoPlayerStandard.releaseAllVideos();
                        }
                        switchFragment(currentFragment,communityFragment);
                        currentFragment=communityFragment;
                        break;
                    case R.id.rb_index_zjzx:
                        if(goodParFragment.myVideoPlayerStandard!=null){
                            MyVideoPlayerStandard.releaseAllVideos();
                        }
                        switchFragment(currentFragment,consultFragment);
                        currentFragment=consultFragment;
                        break;
                    case R.id.rb_index_hjz:
                        // No release call here, so a player on the goodPar fragment is left as is
                        // when this tab is selected.
                        switchFragment(currentFragment,goodParFragment);
                        currentFragment=goodParFragment;
                        break;
                    case R.id.rb_index_wd:
                        if(goodParFragment.myVideoPlayerStandard!=null){
                            MyVideoPlayerStandard.releaseAllVideos();
                        }
                        switchFragment(currentFragment,aboutMeFragment);
                        currentFragment=aboutMeFragment;
                        break;
                }
            }
        });
    }

    /**
     * Fragment切换
     * @param from
     * @param to
     */
    public void switchFragment(Fragment from, Fragment to) {
        // Re-selecting the visible fragment does nothing. The target is added to fm_index on its
        // first display and only shown afterwards, so it is never added twice. from is hidden in
        // the same committed transaction, with the platform fade-in and fade-out animations.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.fm_index, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each press stores its time, and only a press within 2000 ms of the previous one exits.
        // For example, presses at 10000 and 11500 ms exit, while a press at 13000 after 10000 (a
        // 3000 ms gap) only shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(IndexActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }else {
            MyActivityManager.finishAll();
            MyApplication.exit();
        }
        mExitTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyActivityManager.finish(this);
    }
}
