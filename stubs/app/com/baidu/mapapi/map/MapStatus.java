// Stand-in for the Baidu map SDK (not served): where the map looks (centre, zoom level 4-21). A
// Builder may leave fields unset; an update made from it keeps the map's current values for them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** This status with the unset fields taken from base. */
    MapStatus over(MapStatus base) {
        return new MapStatus(target != null ? target : base.target, Float.isNaN(zoom) ? base.zoom : zoom);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapStatus)) {
            return false;
        }
        MapStatus that = (MapStatus) o;
        return (target == null ? that.target == null : target.equals(that.target))
                && Float.compare(zoom, that.zoom) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (target == null ? 0 : target.hashCode()) + Float.floatToIntBits(zoom);
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
