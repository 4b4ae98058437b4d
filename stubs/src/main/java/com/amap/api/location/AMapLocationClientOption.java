// Stand-in for AMap location (com.amap.api.location, closed, not served): request options.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    /**
     * Kept only: the mode and cache settings never change the lookup in this stub.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocationLatest;
    private boolean locationCacheEnable = true;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public boolean isOnceLocationLatest() { return onceLocationLatest; }

    public void setOnceLocationLatest(boolean value) {
        onceLocationLatest = value;
    }

    public boolean isLocationCacheEnable() { return locationCacheEnable; }

    public void setLocationCacheEnable(boolean value) {
        locationCacheEnable = value;
    }
}
