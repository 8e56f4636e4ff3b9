/*
 * Robolectric tests of the tilt preview, which check where its four items sit after frames are
 * drawn on a device given an accelerometer. Each frame may first deliver a fake accelerometer
 * reading (x, y) to the registered listeners and then draws the window and runs 16 ms of
 * main-looper time, which advances the movement.
 */
package app.ui.gravity;

import static app.TestDevice.drawFrame;
import static app.TestDevice.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.ikeyboard.theme.cute.puppy.dog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GravityPreviewTest {
    private SensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<? extends Activity> controller;
    private GravityLayout layout;

    /**
     * The accelerometer has to be registered before launch so that the screen finds it and listens
     * to it.
     */
    @Before
    public void launchOnDeviceWithAccelerometer() {
        sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        controller = launch();
        layout = controller.get().findViewById(R.id.gravity_layout);
        assertEquals(4, layout.getChildCount());
    }

    /** Draws frames, each after an accelerometer reading (x, y) when read is true. */
    private void frames(int count, boolean read, float x, float y) {
        for (int i = 0; i < count; i++) {
            if (read) {
                // The timestamp is the frame index, so readings arrive in increasing order.
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {x, y, 0}).setTimestamp(i).build());
            }
            drawFrame(controller.get());
        }
    }

    /** Asserts each item lies inside the walls, on the sides that right and bottom name. */
    private void assertItemsInside(boolean right, boolean bottom) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View item = layout.getChildAt(i);
            // One pixel of slack on each wall allows for rounding in the item positions.
            assertTrue(item.getX() >= -1 && item.getX() + item.getWidth() <= layout.getWidth() + 1);
            assertTrue(item.getY() >= -1 && item.getY() + item.getHeight() <= layout.getHeight() + 1);
            // An item counts as right or bottom when its centre lies past the layout's centre on
            // that axis.
            assertEquals(right, item.getX() + item.getWidth() / 2f > layout.getWidth() / 2f);
            assertEquals(bottom, item.getY() + item.getHeight() / 2f > layout.getHeight() / 2f);
        }
    }

    @Test
    public void itemsFallComeToRestAndFollowTheTilt() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View item = layout.getChildAt(i);
            // Before any frame is drawn, every item starts centred in the layout, to within one
            // pixel.
            assertEquals(layout.getWidth() / 2f, item.getX() + item.getWidth() / 2f, 1);
            assertEquals(layout.getHeight() / 2f, item.getY() + item.getHeight() / 2f, 1);
        }
        // With no readings the items fall toward the bottom; 240 frames of 16 ms (about 3.8 s) are
        // enough for them to settle.
        frames(240, false, 0, 0);
        float restY = layout.getChildAt(0).getY();
        frames(30, false, 0, 0);
        // At rest, 30 more frames move the first item by less than half a pixel, and its bottom
        // edge then lies within 2 px of the floor.
        assertEquals(restY, layout.getChildAt(0).getY(), 0.5f);
        assertTrue(layout.getChildAt(0).getY() + layout.getChildAt(0).getHeight() > layout.getHeight() - 2);

        // Upright and tilted to the right: the reading's x is negative.
        frames(120, true, -6.9f, 6.9f);
        assertItemsInside(true, true);

        controller.pause();
        // Pausing unregisters every sensor listener, and the frames drawn afterwards leave the
        // item's x exactly unchanged.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        float x = layout.getChildAt(0).getX();
        frames(30, false, 0, 0);
        assertEquals(x, layout.getChildAt(0).getX(), 0f);
    }

    @Test
    public void upsideDownTiltedLeftPressesItemsIntoTopLeftWalls() {
        // Flipping both signs of the right-and-down reading pushes every item to the top-left
        // corner.
        frames(180, true, 6.9f, -6.9f);
        assertItemsInside(false, false);
    }
}
