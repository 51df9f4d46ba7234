/*
 * Stand-in for the AVLoadingIndicatorView library (not served by the registry): a spinning arc
 * shown while a screen loads.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(0xFF00897B);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(8, 8, getWidth() - 8, getHeight() - 8, start, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
