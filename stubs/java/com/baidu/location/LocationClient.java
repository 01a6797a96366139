// Plain stand-in for com.baidu.location.LocationClient (Baidu location SDK): the device's own
// position from Android's LocationManager. start() reports the newest last-known fix of the enabled
// providers the option allows, then each update (every scan span at most; once when the span is
// below 1000 ms). The city comes from Android's Geocoder when the option asks for the address (null
// when none is found). Reports reach the listeners on the main thread; without a fix (or without the
// location permission) nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationClient {
    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private static final ExecutorService GEOCODING = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "location-geocoder");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
            if (mOption.scanSpan < 1000) {
                mManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        List<String> providers = providers();
        Location last = null;
        for (String provider : providers) {
            try {
                Location location = mManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            } catch (SecurityException e) {
                return;
            }
        }
        if (last != null) {
            report(last);
            if (mOption.scanSpan < 1000) {
                return;
            }
        }
        long interval = Math.max(mOption.scanSpan, 1000);
        for (String provider : providers) {
            try {
                mManager.requestLocationUpdates(provider, interval, 0f, mUpdates, Looper.getMainLooper());
            } catch (SecurityException e) {
                return;
            }
        }
    }

    public void stop() {
        mStarted = false;
        mManager.removeUpdates(mUpdates);
    }

    /** The enabled providers the option allows. */
    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        LocationClientOption.LocationMode mode = mOption.locationMode;
        if (mode != LocationClientOption.LocationMode.Battery_Saving && mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : providers) {
            if (mManager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    /** Looks the city up off the main thread, then hands the fix to the listeners on it. */
    private void report(final Location location) {
        final boolean needAddress = mOption.isNeedAddress;
        GEOCODING.execute(new Runnable() {
            @Override
            public void run() {
                String city = needAddress ? city(location) : null;
                int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                final BDLocation fix = new BDLocation(type, location.getLatitude(), location.getLongitude(), city);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarted) {
                            for (BDAbstractLocationListener listener : mListeners) {
                                listener.onReceiveLocation(fix);
                            }
                        }
                    }
                });
            }
        });
    }

    private String city(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
