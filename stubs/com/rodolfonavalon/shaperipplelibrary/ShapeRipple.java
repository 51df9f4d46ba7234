/*
 * Stand-in for the ShapeRipple view (the library is not served by the registry): draws a number of
 * rings of the ripple shape that grow from the centre and fade, one cycle per ripple duration.
 */
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.model.Circle;

public class ShapeRipple extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Circle shape = new Circle();
    private int rippleColor = 0xFFFFFFFF;
    private int rippleCount = 3;
    private int rippleDuration = 1500;

    /**
     * This stub never reads ripple attributes from layout XML, unlike the library's view, which
     * does; only the setters below change the defaults.
     */
    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRippleShape(Circle shape) {
        this.shape = shape;
    }

    public void setRippleStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setRippleDuration(int millis) {
        rippleDuration = millis;
    }

    public void setRippleCount(int count) {
        rippleCount = count;
    }

    public void setRippleColor(int color) {
        rippleColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float cycle = (SystemClock.uptimeMillis() % rippleDuration) / (float) rippleDuration;
        for (int i = 0; i < rippleCount; i++) {
            float progress = (cycle + i / (float) rippleCount) % 1f;
            paint.setColor(rippleColor);
            paint.setAlpha((int) (255 * (1 - progress)));
            shape.draw(canvas, getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        postInvalidateOnAnimation();
    }
}
