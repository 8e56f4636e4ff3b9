/*
 * Shows the keyboard preview with a sensor-driven gravity layer, a description, the install button
 * and a logo. The host forwards its lifecycle: resumeGuide and pauseGuide start and cancel the
 * button pulse, while resumeAnimation and pauseAnimation register and unregister the gravity
 * controller, which showKeyboardPreview attaches to the gravity layout. Button clicks go to the
 * OnInstallListener when one is set.
 */
package com.qisi.plugin.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.gravity.GravityLayout;
import app.ui.gravity.SensorGravityController;

import com.ikeyboard.theme.cute.puppy.dog.R;
import com.qisi.plugin.keyboard.KeyboardResources;
import com.qisi.plugin.view.listener.OnInstallListener;

/**
 * The keyboard preview with its gravity animation, a description, the install button and the
 * keyboard's logo. A guide animation pulses the button.
 */
public class SplashInstallView extends FrameLayout implements View.OnClickListener {
    private final ImageView preview;
    private final GravityLayout gravityLayout;
    private final TextView description;
    private final Button cta;
    private final ImageView logo;
    private final ObjectAnimator guide;
    private final SensorGravityController controller = new SensorGravityController();
    private OnInstallListener listener;

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates straight into this FrameLayout, so the finds below search its children.
        inflate(context, R.layout.view_splash_install, this);
        preview = findViewById(R.id.keyboard_preview);
        gravityLayout = findViewById(R.id.gravity_layout);
        description = findViewById(R.id.description);
        cta = findViewById(R.id.cta);
        logo = findViewById(R.id.logo);
        cta.setOnClickListener(this);
        // Scales the button from 1 to 1.1 on both axes; with 600 ms per pass and reverse repeat it
        // grows for 0.6 s and shrinks for 0.6 s, endlessly until cancelled.
        guide = ObjectAnimator.ofPropertyValuesHolder(cta,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        guide.setDuration(600);
        guide.setRepeatCount(ValueAnimator.INFINITE);
        guide.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void setKeyboardScreenshotRes(int resId) {
        preview.setImageResource(resId);
    }

    public void showKeyboardPreview() {
        controller.attach(getContext(), new KeyboardResources(getContext()), gravityLayout);
    }

    public void setInstallDescription(String text) {
        description.setText(text);
        // Made visible again since hideDescription may have set it to GONE.
        description.setVisibility(VISIBLE);
    }

    public void hideDescription() {
        description.setVisibility(GONE);
    }

    public void setCta(int textRes) {
        cta.setText(textRes);
    }

    public void setOnInstallListener(OnInstallListener listener) {
        this.listener = listener;
    }

    public void setLogo(int resId) {
        logo.setImageResource(resId);
    }

    public void resumeGuide() {
        guide.start();
    }

    public void pauseGuide() {
        // cancel leaves the button at whatever scale it had reached, anywhere from 1 to 1.1.
        guide.cancel();
    }

    public void resumeAnimation() {
        controller.register();
    }

    public void pauseAnimation() {
        controller.unregister();
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (listener != null) {
            listener.applyTheme();
        }
    }
}
