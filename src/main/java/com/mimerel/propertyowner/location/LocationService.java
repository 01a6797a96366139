/*
 * Each instance owns one Baidu LocationClient built on the application context, so an activity
 * passed in is not kept alive. The constructor applies the default option right away. Callers
 * register listeners and then call start. Results go to every registered listener until stop is
 * called.
 */
package com.mimerel.propertyowner.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the Baidu location client: one client per service, the listeners registered on it, and
 * the default option (high accuracy, bd09ll coordinates, a fix every 3 s, with address).
 */
public class LocationService {

    private final LocationClient client;
    /**
     * Created on the first call and returned again afterwards, so all callers share one option
     * object.
     */
    private LocationClientOption mOption;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext.getApplicationContext());
        client.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * Stops a running client first; the next start() runs with the new option.
     */
    public void setLocationOption(LocationClientOption option) {
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
            // GPS is allowed in addition to network positioning for the high-accuracy mode.
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    public void start() {
        // The isStarted checks make repeated start or stop calls do nothing, instead of restarting
        // the client or stopping it twice.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
