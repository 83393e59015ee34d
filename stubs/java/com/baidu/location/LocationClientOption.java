/*
 * Stand-in for Baidu's LocationClientOption (not the real library): the coordinate type of the fixes
 * ("bd09ll", "gcj02", anything else WGS-84) and the scan span in milliseconds (0: one fix). The mode and
 * the GPS switch change nothing, so they are not kept.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType;
    int scanSpan;

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
