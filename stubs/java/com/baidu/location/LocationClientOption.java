// Plain stand-in for com.baidu.location.LocationClientOption (Baidu location SDK): the settings that
// LocationService gives. The stand-in LocationClient takes them and applies none: it always reports
// the device's own fixes with their city.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    /**
     * Ignored: fixes keep Android's coordinates, unconverted to the named system.
     */
    public void setCoorType(String coorType) {
    }
}
