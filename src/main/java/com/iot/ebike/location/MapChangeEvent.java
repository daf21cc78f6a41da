/*
 * Immutable value that pairs a map gesture phase with the map status reported for it, and is built
 * only through the static factory. Two events are equal when both the phase and the status match,
 * and hashCode combines the same two fields so that equal events hash alike.
 */
package com.iot.ebike.location;

import com.baidu.mapapi.map.MapStatus;

public class MapChangeEvent {
    public static MapChangeEvent create(Status status, MapStatus mapStatus) {
        return new MapChangeEvent(status, mapStatus);
    }

    public enum Status {
        START,
        CHANGE,
        FINISH
    }

    private Status status;
    private MapStatus mapStatus;

    private MapChangeEvent(Status status, MapStatus mapStatus) {
        this.status = status;
        this.mapStatus = mapStatus;
    }

    public Status getStatus() {
        return status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        MapChangeEvent that = (MapChangeEvent) o;

        if (status != that.status)
            return false;

        // A null status is equal only to another null status.
        return mapStatus != null ? mapStatus.equals(that.mapStatus) : that.mapStatus == null;
    }

    @Override
    public int hashCode() {
        // Starts from the phase hash, or 0 when the phase is null, then folds in the status hash
        // with the multiplier 31.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (mapStatus != null ? mapStatus.hashCode() : 0);
        return result;
    }
}
