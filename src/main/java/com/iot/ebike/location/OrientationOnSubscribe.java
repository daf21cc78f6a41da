/*
 * Streams the azimuth from the device's orientation sensor (values[0]) as Float items. The
 * constructor looks up the sensor manager and the default orientation sensor once. Each
 * subscription registers its own listener at UI rate and unregisters it on the main thread when
 * unsubscribed. Only jumps of more than one degree from the previous reading are emitted.
 */
package com.iot.ebike.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class OrientationOnSubscribe implements Observable.OnSubscribe<Float> {

    private SensorManager sensorManager;
    private Sensor sensor;

    public OrientationOnSubscribe(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override public void call(final Subscriber<? super Float> subscriber) {

        final SensorEventListener listener = new SensorEventListener() {
            // Holds the previous reading for this subscription and starts at 0, so a first reading
            // within one degree of 0 is not emitted.
            float lastX;

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    float x = event.values[0];
                    if (Math.abs(x - lastX) > 1.0) { // only emit changes larger than one degree
                        subscriber.onNext(x);
                    }
                    // Updated on every reading, whether or not it was emitted, so the threshold is
                    // measured from the last reading and not from the last emitted value. For
                    // example, 10.0 then 10.8 emits nothing, and 10.8 becomes the new reference.
                    lastX = x;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

        subscriber.add(new MainThreadSubscription() {

            @Override
            protected void onUnsubscribe() {
                sensorManager.unregisterListener(listener);
            }
        });
    }
}
