// Stand-in for AMap location (com.amap.api.location, closed, not served): answers startLocation()
// with the system's last known fix (GPS, then network) on the main thread, or error 12 when there
// is none or no permission.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        // One fix is delivered per call and nothing repeats, unlike AMap's client, which keeps
        // locating at the option's interval unless a once-mode is set.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started || listener == null) return;
            listener.onLocationChanged(lastKnownLocation());
            if (option.isOnceLocationLatest()) started = false;
        });
    }

    public void stopLocation() {
        started = false;
    }

    /**
     * Only the system's cached fixes are read; no fresh fix is ever requested, as AMap does.
     */
    private AMapLocation lastKnownLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) return new AMapLocation(fix);
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        AMapLocation failed = new AMapLocation("amap");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        return failed;
    }
}
