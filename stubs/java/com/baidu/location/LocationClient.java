// Plain stand-in for com.baidu.location.LocationClient (Baidu location SDK): the device's own
// position from Android's LocationManager. While started, it reports the newest last-known fix of the
// enabled providers, then each update, with the city from Android's Geocoder (null when none is
// found). Reports reach the listeners on the main thread; without a fix (or without the location
// permission) nothing is reported.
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
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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

    /** Taken and not applied (see LocationClientOption). */
    public void setLocOption(LocationClientOption option) {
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
        }
        for (String provider : providers) {
            try {
                // Updates are asked for every 1000 ms from each enabled provider, whatever scan
                // span was set. The Baidu SDK instead locates only once when the scan span is
                // below 1000 ms.
                mManager.requestLocationUpdates(provider, 1000, 0f, mUpdates, Looper.getMainLooper());
            } catch (SecurityException e) {
                return;
            }
        }
    }

    public void stop() {
        mStarted = false;
        mManager.removeUpdates(mUpdates);
    }

    /** The enabled providers of GPS and network. */
    private List<String> providers() {
        List<String> enabled = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mManager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    /** Looks the city up off the main thread, then hands the fix to the listeners on it. */
    private void report(final Location location) {
        GEOCODING.execute(new Runnable() {
            @Override
            public void run() {
                String city = city(location);
                // Only the GPS and network codes are ever built here, unlike the Baidu SDK, which
                // also calls listeners with failure codes such as TypeServerError when it cannot
                // locate.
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
            // The city is always looked up through Android's geocoder here, while the Baidu SDK
            // fills it only when setIsNeedAddress(true) was given.
            return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
