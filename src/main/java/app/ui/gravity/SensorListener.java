package app.ui.gravity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands each accelerometer reading to the controller's layout in view coordinates (y down): the
 * reading's x falls as the device tilts right, so its sign is turned; upright reads y up, which
 * pulls down in the view.
 */
class SensorListener implements SensorEventListener {
    private final SensorGravityController controller;

    SensorListener(SensorGravityController controller) {
        this.controller = controller;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values holds x, y and z in m/s². For example, a right tilt reading x -3 is passed on as
        // 3.
        controller.gravityView.applyGravity(-event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
