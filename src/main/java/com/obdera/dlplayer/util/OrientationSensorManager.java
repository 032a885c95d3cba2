/*
 * Turns accelerometer readings into one of four screen orientation constants and reports each
 * change to a callback. registerListener creates the inner listener once and subscribes it at the
 * normal sensor rate. onSensorChanged converts the gravity vector into a tilt angle from 0 to 359
 * degrees and maps it through fixed angle bands. It calls back only when the mapped orientation
 * differs from lastOrientation. unregisterListener unsubscribes, drops the callback and the shared
 * instance, and resets lastOrientation.
 */
package com.obdera.dlplayer.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obdera.base.common.log.LogUtil;

public class OrientationSensorManager {

    private SensorManager sensorManager;
    private OrientationListener listener;
    private static OrientationSensorManager instance = null;
    /**
     * Starts at SCREEN_ORIENTATION_REVERSE_PORTRAIT, so a first reading that maps to it is not
     * reported.
     */
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

    private OrientationSensorManager(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static OrientationSensorManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so the shared instance does not hold an activity.
            instance = new OrientationSensorManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerListener(OrientationCallback callback) {
        LogUtil.debug("OrientationSensorManager", "registerSensorListener");
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only the first call's callback goes into the listener. Later calls re-register the same
        // listener object and ignore their own callback argument.
        if (listener == null) {
            listener = new OrientationListener(callback);
        }
        sensorManager.registerListener(listener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterListener() {
        LogUtil.debug("OrientationSensorManager", "unregisterSensorListener");
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
            listener.clearCallback();
            // The shared instance is cleared only when a listener existed; lastOrientation is
            // reset in either case.
            instance = null;
        }
        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    private class OrientationListener implements SensorEventListener {
        private OrientationCallback callback;

        private OrientationListener(OrientationCallback callback) {
            this.callback = callback;
        }

        private void clearCallback() {
            if (callback != null) {
                callback = null;
            }
        }

        /**
         * 根据加速度感应器的 x、y、z 值计算旋转角度，再映射为屏幕方向
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int orientation = -1;
            // An angle is computed only when the x–y part of the vector is at least half the z
            // magnitude, which means the device is not lying near flat. Otherwise orientation
            // stays -1 and the event is dropped below.
            if (4 * (x * x + y * y) >= z * z) {
                float rad = (float) Math.atan2(-y, x);
                // 57.29578 is the number of degrees per radian.
                float degree = rad * 57.29578F;
                // Example: x = 9.8, y = 0 gives atan2(0, 9.8) = 0°, so the orientation is 90
                // (reverse landscape). x = -9.8, y = 0 gives 180°, so 90 - 180 = -90, and the loop
                // raises it to 270 (landscape).
                orientation = 90 - Math.round(degree);
                while (orientation < 0) {
                    orientation += 360;
                }
                if (orientation >= 360) {
                    orientation %= 360;
                }
            }
            // A result of exactly 0 is dropped just like -1, so a reading of 0 degrees never
            // reports portrait.
            if (callback == null || orientation <= 0) {
                return;
            }
            int changedDirection = mapAngleToOrientation(orientation);
            // The -1 from mapAngleToOrientation is never reported, so lastOrientation holds while
            // the device tilts through a gap between bands.
            if (lastOrientation != changedDirection && changedDirection >= 0) {
                if (lastOrientation < 0) {
                    lastOrientation = changedDirection;
                } else {
                    lastOrientation = changedDirection;
                }
                callback.onOrientationChanged(lastOrientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        private int mapAngleToOrientation(int angle){
            // Bounds are exclusive: 61–119 gives reverse landscape, 151–209 reverse portrait,
            // 241–299 landscape, and 331–359 or 1–29 portrait. The gaps 30–60, 120–150, 210–240
            // and 300–330, bounds included, give -1.
            return angle > 60 && angle < 120 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : angle > 150 && angle < 210 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    : angle > 240 && angle < 300 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : (angle > 330 && angle < 360 || angle > 0 && angle < 30) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : -1;

        }

    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientationCode);
    }

}
