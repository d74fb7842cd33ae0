// Stand-in for the location library's LocationUtils: the phone's last known position, if it has one.
package com.lele.locationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
    private static final LocationUtils instance = new LocationUtils();

    public static LocationUtils getInstance() {
        return instance;
    }

    public void getLocation(Context context, GetLocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null) {
                    listener.location(l.getLatitude(), l.getLongitude());
                    return;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next
            }
        }
    }

    public interface GetLocationListener {
        void location(double lat, double lng);
    }
}
