// Stand-in for AMap location (com.amap.api.location, closed, not served): a location fix with its
// address fields (empty here: there is no geocoder) and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    private int errorCode = LOCATION_SUCCESS;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getProvince() { return ""; }

    public String getCity() { return ""; }

    public String getDistrict() { return ""; }

    public String getRoad() { return ""; }

    public String getStreet() { return ""; }

    public String getStreetNum() { return ""; }

    public String getAddress() { return ""; }

    public String getPoiName() { return ""; }

    public String getAoiName() { return ""; }
}
