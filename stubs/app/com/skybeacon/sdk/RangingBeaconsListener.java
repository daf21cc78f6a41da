/*
 * Stand-in for the SKYBeacon SDK's ranging listener (not served): the beacons (SKYBeacon) of a
 * ranged region heard in one ranging period.
 */
package com.skybeacon.sdk;

import com.skybeacon.sdk.locate.SKYRegion;

import java.util.List;

public interface RangingBeaconsListener {

    void onRangedBeacons(SKYRegion region, List beacons);

    void onRangedBeaconsMultiIDs(SKYRegion region, List beacons);

    void onRangedNearbyBeacons(SKYRegion region, List beacons);
}
