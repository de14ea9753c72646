// Stand-in for the Baidu location SDK's LocationClient: no device; the fix comes from the system properties location.latitude, location.longitude and location.city, with a default.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LATITUDE = "31.2304";
    private static final String DEFAULT_LONGITUDE = "121.4737";
    private static final String DEFAULT_CITY = "上海市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /** Starts the client; the listeners get a fix on the main looper. */
    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    public void stop() {
        started = false;
    }

    /** Delivers one fix to the listeners, on the main looper, while the client is started. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(
                        Double.parseDouble(System.getProperty("location.latitude", DEFAULT_LATITUDE)),
                        Double.parseDouble(System.getProperty("location.longitude", DEFAULT_LONGITUDE)),
                        System.getProperty("location.city", DEFAULT_CITY));
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
