/*
 * Connects the accelerometer to a GravityLayout. attach() fills the layout with one image view per
 * gravity item of the keyboard, tagging each with its circle flag and density for GravityEngine.
 * register() starts the engine and listens at UI rate; unregister() stops both. The registered
 * flag makes repeated calls harmless, and both calls do nothing if attach() found no sensor
 * service.
 */
package app.ui.gravity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.cute.puppy.dog.R;
import com.qisi.plugin.keyboard.KeyboardConfig;
import com.qisi.plugin.keyboard.KeyboardResources;

public class SensorGravityController {
    GravityLayout gravityView;
    private SensorManager sensorManager;
    private boolean registered;
    private Sensor accelerometer;
    private SensorEventListener sensorListener = new SensorListener(this);

    public void register() {
        if (gravityView != null && sensorManager != null) {
            if (!registered) {
                gravityView.start();
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                registered = true;
            }
        }
    }

    public void attach(Context context, KeyboardResources keyboard, GravityLayout gravityView) {
        this.gravityView = gravityView;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Returning here leaves sensorManager null, so register() and unregister() have no effect
        // and no views are added.
        if (sensorManager == null) { return; }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One centered LayoutParams instance is shared by all the added views.
        params.gravity = Gravity.CENTER;
        for (KeyboardConfig.GravityItem item : keyboard.getGravityItems()) {
            ImageView view = new ImageView(context);
            view.setImageDrawable(keyboard.getDrawable(item.image));
            view.setTag(R.id.gravity_keyboard_view_circle_tag, item.circle);
            view.setTag(R.id.gravity_keyboard_view_density_tag, item.density);

            gravityView.addView(view, params);
        }
    }

    public void unregister() {
        if (gravityView != null && sensorManager != null) {
            if (registered) {
                gravityView.stop();
                sensorManager.unregisterListener(sensorListener, accelerometer);
                registered = false;
            }
        }
    }
}
