/*
 * Maps an integer id to one of two shared interpolation strategies, each giving an accelerate
 * curve, a decelerate curve and a scale factor for a progress value. Linear returns its input
 * unchanged and keeps the default scale of 1. AccelerateDecelerate delegates to Android's
 * AccelerateInterpolator and DecelerateInterpolator, both built with the same factor, and derives
 * its scale from the two curves. forType hands out the two static instances, so repeated lookups
 * share the same objects.
 */
package app.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class InterpolatorType {
    public static final InterpolatorType accelerateDecelerate = new AccelerateDecelerate();
    public static final InterpolatorType linear = new Linear();

    /**
     * Id 0 gives accelerateDecelerate and 1 gives linear; any other id throws
     * IllegalArgumentException.
     */
    public static InterpolatorType forType(int type) {
        switch (type) {
            case 0:
                return accelerateDecelerate;
            case 1:
                return linear;
            default:
                throw new IllegalArgumentException("Unknown id: " + type);
        }
    }

    public abstract float accelerate(float f);

    public abstract float decelerate(float f);

    /**
     * A scale of 1 leaves values unchanged; only AccelerateDecelerate overrides this.
     */
    public float getScale(float value) {
        return 1.0f;
    }

    public static class Linear extends InterpolatorType {
        public Linear() {
        }

        @Override
        public float accelerate(float value) {
            return value;
        }

        @Override
        public float decelerate(float value) {
            return value;
        }
    }

    public static class AccelerateDecelerate extends InterpolatorType {
        private final Interpolator accelerator;
        private final Interpolator decelerator;

        public AccelerateDecelerate() {
            this(3.0f);
        }

        public AccelerateDecelerate(float factor) {
            this.accelerator = new AccelerateInterpolator(factor);
            this.decelerator = new DecelerateInterpolator(factor);
        }

        @Override
        public float accelerate(float value) {
            return this.accelerator.getInterpolation(value);
        }

        @Override
        public float decelerate(float value) {
            return this.decelerator.getInterpolation(value);
        }

        @Override
        public float getScale(float value) {
            // Example with the default factor 3 at value 0.5: accelerate is 0.5^6 = 0.015625 and
            // decelerate is 0.984375, so the scale is 1 / (1 - 0.015625 + 0.984375) ≈ 0.508. At 0
            // and at 1 the scale is exactly 1.
            return 1.0f / ((1.0f - accelerate(value)) + decelerate(value));
        }
    }
}
