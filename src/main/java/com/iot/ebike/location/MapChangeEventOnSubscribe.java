/*
 * Turns the map's status-change callbacks into an Rx stream of MapChangeEvent items. Each
 * subscription installs a listener on the map that forwards the start, in-progress and finish
 * callbacks, each tagged with the matching phase. The stream never completes or errors by itself;
 * it ends only when unsubscribed. Unsubscribing sets the map's listener to null, which also
 * removes any listener set after this one.
 */
package com.iot.ebike.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class MapChangeEventOnSubscribe implements Observable.OnSubscribe<MapChangeEvent> {

    private BaiduMap map;

    public MapChangeEventOnSubscribe(BaiduMap map) {
        this.map = map;
    }

    @Override public void call(final Subscriber<? super MapChangeEvent> subscriber) {

        BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                subscriber.onNext(MapChangeEvent.create(MapChangeEvent.Status.START, mapStatus));
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                subscriber.onNext(MapChangeEvent.create(MapChangeEvent.Status.CHANGE, mapStatus));
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                subscriber.onNext(MapChangeEvent.create(MapChangeEvent.Status.FINISH, mapStatus));
            }
        };
        // The listener is installed before the unsubscribe hook is added, so a subscriber that has
        // already unsubscribed still gets the listener cleared at once.
        map.setOnMapStatusChangeListener(listener);

        // Removes the listener on the main thread when unsubscribed.
        subscriber.add(new MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                map.setOnMapStatusChangeListener(null);
            }
        });

    }
}
