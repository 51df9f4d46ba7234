package com.quaranor.voiceassistant.newtonloading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A row of cradle balls. While started, the first and the last ball swing out and back in turn.
 */
public class NewtonCradleLoading extends LinearLayout {

    private static final int BALL_COUNT = 5;
    private static final long SWING_MS = 300;
    private static final float SWING_DEGREES = 40f;

    private final CradleBall[] balls = new CradleBall[BALL_COUNT];
    private ValueAnimator swing;

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < BALL_COUNT; i++) {
            balls[i] = new CradleBall(context);
            addView(balls[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * One cycle runs from 0 to 4: the first ball is out at 1 and back at 2, the last ball is out
     * at 3 and back at 4.
     */
    public void start() {
        if (swing != null) {
            return;
        }
        swing = ValueAnimator.ofFloat(0f, 4f);
        swing.setDuration(4 * SWING_MS);
        swing.setRepeatCount(ValueAnimator.INFINITE);
        swing.setInterpolator(new LinearInterpolator());
        swing.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (float) animation.getAnimatedValue();
                tilt(balls[0], phase < 2 ? SWING_DEGREES * (1 - Math.abs(phase - 1)) : 0);
                tilt(balls[BALL_COUNT - 1], phase >= 2 ? -SWING_DEGREES * (1 - Math.abs(phase - 3)) : 0);
            }
        });
        swing.start();
    }

    public void stop() {
        if (swing != null) {
            swing.cancel();
            swing = null;
        }
        tilt(balls[0], 0);
        tilt(balls[BALL_COUNT - 1], 0);
    }

    /**
     * Takes a colour resource id, such as R.color.ladki_dark.
     */
    public void setLoadingColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        for (CradleBall ball : balls) {
            ball.setLoadingColor(color);
        }
    }

    private static void tilt(CradleBall ball, float degrees) {
        ball.setPivotX(ball.getWidth() / 2f);
        ball.setPivotY(-ball.getHeight());
        ball.setRotation(degrees);
    }
}
