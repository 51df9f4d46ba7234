/*
 * Paints one circle centred on the layout, under its children, that grows and fades over each
 * two-second cycle, and asks to be redrawn every 40 ms.
 */
package com.quaranor.voiceassistant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a soft circle pulsing behind its children.
 */
public class PulsatorLayout extends RelativeLayout {

    private static final long PULSE_MS = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; clearing this flag lets the circle be painted.
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // phase climbs from 0 to just under 1 in each cycle: 500 ms into a cycle gives 0.25.
        float phase = (System.currentTimeMillis() % PULSE_MS) / (float) PULSE_MS;
        paint.setAlpha((int) (120 * (1 - phase)));
        // Radius is half the shorter side times phase, so a 400x300 view at phase 0.25 draws
        // radius 37.5; alpha at that phase is 90.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * phase, paint);
        postInvalidateDelayed(40);
    }
}
