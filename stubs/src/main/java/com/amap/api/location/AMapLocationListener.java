// Stand-in for AMap location (com.amap.api.location, closed, not served): fix callback.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
