package com.miladex.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.support.v4.view.animation.PathInterpolatorCompat;

/**
 * Builds the property animations of the app's sliding views.
 */
public class AnimatorHelper {

    /**
     * Animates the float property of the target from one value to the other. The two control
     * values shape the easing: they are the x and y of the first control point of a cubic curve
     * that ends at (1, 1), e.g. 0.5f, 0.25f starts slowly and speeds up.
     */
    public static ObjectAnimator createAnimator(View target, String property, float from, float to,
                                                float controlX, float controlY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        animator.setInterpolator(PathInterpolatorCompat.create(controlX, controlY, 1f, 1f));
        return animator;
    }

    /**
     * An animator listener that does nothing, so a subclass overrides only the callbacks it needs.
     */
    public static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
