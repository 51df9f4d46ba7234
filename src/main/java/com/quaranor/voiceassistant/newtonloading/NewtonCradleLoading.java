package com.quaranor.voiceassistant.newtonloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * A row of cradle balls. While started, the first and the last ball swing out and back in turn.
 */
public class NewtonCradleLoading extends LinearLayout {

    private static final int BALL_COUNT = 5;
    private static final long SWING_MS = 400;
    private static final float SWING_DEGREES = 40f;

    private final CradleBall[] balls = new CradleBall[BALL_COUNT];
    private boolean isStart;

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < BALL_COUNT; i++) {
            balls[i] = new CradleBall(context);
            addView(balls[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void start() {
        if (!isStart) {
            isStart = true;
            swing(0);
        }
    }

    public void stop() {
        isStart = false;
        for (CradleBall ball : balls) {
            ball.clearAnimation();
        }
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

    private void swing(final int index) {
        float degrees = index == 0 ? SWING_DEGREES : -SWING_DEGREES;
        RotateAnimation rotate = new RotateAnimation(0, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -1.5f);
        rotate.setDuration(SWING_MS);
        rotate.setRepeatCount(1);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStart) {
                    swing(index == 0 ? BALL_COUNT - 1 : 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        balls[index].startAnimation(rotate);
    }
}
