// Stand-in for the location library's DistanceUtils: great-circle distance in metres.
package com.lele.locationlibrary;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtils {
    public static boolean isInDistance(LatLng a, LatLng b, double metres) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))) <= metres;
    }
}
