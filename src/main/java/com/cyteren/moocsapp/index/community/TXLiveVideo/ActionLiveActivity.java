/*
 * Hosts one live-stream fragment chosen by the isFool extra: 1 adds a LivePublisherFragment, 0
 * adds a LivePlayerFragment, and any other value adds nothing. The url extra is passed to the
 * chosen fragment as its "url" argument, and the window flags keep the screen on while this
 * activity is shown.
 */
package com.cyteren.moocsapp.index.community.TXLiveVideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.moocsapp.R;

public class ActionLiveActivity extends FragmentActivity {

    private static final String TAG = ActionLiveActivity.class.getSimpleName();
    private String url;
    private int isFool;
    private Fragment mPublisherFragment;
    private Fragment mPlayerFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_action_live);
        // Defaults to 0, the player branch, when the extra is absent.
        isFool = getIntent().getIntExtra("isFool", 0);
        url = getIntent().getStringExtra("url");
        // On recreation the FragmentManager restores the fragment it already holds, so adding
        // another would stack a duplicate.
        if (savedInstanceState == null) {
            init();
        }
    }

    private void init() {
        fragmentManager = getSupportFragmentManager();
        if (isFool == 1) {//作为数据提供者
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mPublisherFragment = new LivePublisherFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            mPublisherFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.content_layout, mPublisherFragment);
            fragmentTransaction.commit();

        } else if (isFool == 0) {//作为数据的观察者
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mPlayerFragment = new LivePlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            mPlayerFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.content_layout, mPlayerFragment);
            fragmentTransaction.commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
