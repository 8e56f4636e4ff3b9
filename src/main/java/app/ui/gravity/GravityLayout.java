/*
 * Frame layout that drives a GravityEngine from its own drawing. Each onDraw steps the engine,
 * which invalidates this layout and so schedules the next frame while the engine is running. A
 * size change gives the engine its bounds, and a changed layout rebuilds its walls and bodies.
 * Image children are measured scaled from the design size to fit this layout.
 */
package app.ui.gravity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.cute.puppy.dog.R;

public class GravityLayout extends FrameLayout {
    private GravityEngine engine;

    public GravityLayout(Context context) {
        this(context, null);
    }
    public GravityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a FrameLayout skips onDraw and the simulation would never step.
        setWillNotDraw(false);
        engine = new GravityEngine(this);
    }

    public void applyGravity(float x,float y,float z) {
        engine.onSensorChanged(x, y, z);
    }

    public void start() {
        engine.start();
    }
    public void stop() {
        engine.stop();
    }
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        engine.step();
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r,
                                      int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilds only when the bounds changed, after onSizeChanged has stored the new size in
        // the engine.
        if (changed) {
            engine.refresh();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        float wScale = widthSize * 1f / getResources().getDimensionPixelSize(R.dimen.design_gravity_width);
        float hScale = heightSize * 1f / getResources().getDimensionPixelSize(R.dimen.design_gravity_height);
        // The smaller ratio keeps drawables in proportion. For example, 540 px against a 1080 px
        // design width gives 0.5, so a 200 px drawable is measured at 100 px.
        float scale = Math.min(wScale, hScale);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView instanceof ImageView) {
                ImageView imageView = (ImageView) childView;
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    int dWidth = (int) (drawable.getIntrinsicWidth() * scale);
                    int dHeight = (int) (drawable.getIntrinsicHeight() * scale);

                    imageView.measure(
                            MeasureSpec.makeMeasureSpec(dWidth, widthMode),
                            MeasureSpec.makeMeasureSpec(dHeight, heightMode));
                }
            }
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        engine.setViewSize(w, h);
    }
}
