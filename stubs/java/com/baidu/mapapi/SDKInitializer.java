// Stand-in for the Baidu map SDK (not served; a device/location service): the app only initialises it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Empty here, unlike the SDK, which sets up its map engine.
     */
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
