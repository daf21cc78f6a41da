/*
 * Stand-in for the phone's positioning (host side, for runs and tests): a fix at the given place
 * reaches every listener of the LocationManager through Robolectric's
 * ShadowLocationManager.simulateLocation, from the GPS and the network provider alike, and
 * becomes their last known location.
 */
package com.iot.ebike.host.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class Gps {

    private Gps() {
    }

    /** A fix at this latitude and longitude (WGS84 degrees), 10 m accurate. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
    }
}
