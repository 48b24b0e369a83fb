// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): start() reports once, on the main thread, the city set by the system properties stub.location.city / stub.location.citycode.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        final BDLocation location = new BDLocation(System.getProperty("stub.location.city", "北京市"),
                System.getProperty("stub.location.citycode", "131"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Does nothing here: a report already posted by start still reaches every registered listener,
     * whereas the SDK stops reporting once stopped.
     */
    public void stop() {
    }
}
