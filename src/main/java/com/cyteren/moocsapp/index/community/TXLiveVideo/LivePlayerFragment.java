/*
 * Plays a live stream whose address comes from the fragment's "url" argument, starting when the
 * view is created and stopping when the fragment is destroyed.
 */
package com.cyteren.moocsapp.index.community.TXLiveVideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyteren.moocsapp.R;
import com.tencent.rtmp.TXFlvPlayer;

/**
 * 观看直播:播放参数url的直播流
 */
public class LivePlayerFragment extends Fragment {
    private TXFlvPlayer mLivePlayer = new TXFlvPlayer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        // Arguments must be set with a "url" entry before the fragment is shown, or getArguments()
        // returns null here.
        mLivePlayer.startPlay(getArguments().getString("url"));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLivePlayer.stopPlay();
    }
}
