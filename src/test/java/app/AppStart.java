package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the launcher does, draws the theme screen for a few seconds of frames, saves
 * the last frame as target/start.png and prints the texts on screen. Run by the README's start
 * command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = TestDevice.launch().get();
        Bitmap frame = null;
        // 240 frames of 16 ms each give about 3.84 s of app time, enough for the gravity preview
        // to settle. Only the last frame is kept.
        for (int i = 0; i < 240; i++) {
            frame = TestDevice.drawFrame(activity);
        }
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // frame is never null here, because the loop always runs. PNG is lossless, so the
            // quality of 100 is ignored.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", picture: " + file.getAbsolutePath());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped with all its children, so hidden texts are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Only non-empty ones are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text on screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
