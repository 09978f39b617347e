package com.solvenix.jackpotclicker.missions.animation;

import android.animation.TypeEvaluator;

/**
 * Quintic ease-out: fast at first, then slowing down to the end value.
 */
public class QuintEaseOut implements TypeEvaluator<Number> {

    private final float duration;

    public QuintEaseOut(float duration) {
        this.duration = duration;
    }

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        float change = endValue.floatValue() - start;
        // Time elapsed out of duration, shifted so that the curve ends at t = 0.
        float t = fraction * duration;
        t = t / duration - 1;
        return start + change * (t * t * t * t * t + 1);
    }
}
