/*
 * Paints a circle as large as the view's shorter side allows, resting on the view's bottom edge,
 * in grey until setLoadingColor changes the paint and invalidates so it redraws.
 */
package com.quaranor.voiceassistant.newtonloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One ball of the Newton's cradle: a filled circle in the loading colour.
 */
public class CradleBall extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CradleBall(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The centre sits one radius above the bottom: a 40x100 ball gets radius 20 and centre y
        // 80, so it touches the bottom edge.
        canvas.drawCircle(getWidth() / 2f, getHeight() - radius, radius, paint);
    }
}
