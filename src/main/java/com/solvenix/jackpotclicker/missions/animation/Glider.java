/*
 * Installs a QuintEaseOut evaluator built from progressiveness on the given animator and returns
 * that same animator.
 */
package com.solvenix.jackpotclicker.missions.animation;

import android.animation.ValueAnimator;

public class Glider {
    public static ValueAnimator glide(float progressiveness, ValueAnimator animator) {
        animator.setEvaluator(new QuintEaseOut(progressiveness));
        return animator;
    }
}
