/*
 * Shows the camera preview in the layout's video view and pushes it to the stream address given in
 * the "url" argument. Setup runs in onCreateView in a fixed order: config, then preview, then
 * publish; onDestroy stops publishing first and then the preview.
 */
package com.cyteren.moocsapp.index.community.TXLiveVideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyteren.moocsapp.R;
import com.tencent.rtmp.TXLivePublisher;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 发起直播:预览摄像头并推流到参数url
 */
public class LivePublisherFragment extends Fragment {
    private TXLivePublisher mLivePublisher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        mLivePublisher = new TXLivePublisher(getActivity());
        // The default push config is applied before preview and publishing start.
        mLivePublisher.setConfig(new TXLivePushConfig());
        mLivePublisher.startPreview((TXCloudVideoView) view.findViewById(R.id.video_view));
        // Needs a "url" argument, set before the fragment is shown.
        mLivePublisher.startPublish(getArguments().getString("url"));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLivePublisher.stopPublish();
        mLivePublisher.stopPreview();
    }
}
