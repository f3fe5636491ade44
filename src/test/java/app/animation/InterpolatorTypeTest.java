/*
 * Checks InterpolatorType through forType: ids 0 and 1 return the same shared instances each time,
 * and any other id throws. Type 1 passes values through unchanged with a scale of 1. Type 0
 * matches the platform accelerate and decelerate curves with factor 3 at sample points, with a
 * scale of 1 at both ends. Robolectric supplies the android.view.animation classes.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorTypeTest {

    @Test
    public void forTypeGivesTheSharedCurvesAndRejectsOtherIds() {
        // assertSame, not assertEquals: a new object per call would fail.
        assertSame(InterpolatorType.accelerateDecelerate, InterpolatorType.forType(0));
        assertSame(InterpolatorType.linear, InterpolatorType.forType(1));
        assertThrows(IllegalArgumentException.class, () -> InterpolatorType.forType(2));
        assertThrows(IllegalArgumentException.class, () -> InterpolatorType.forType(-1));
    }

    @Test
    public void linearReturnsItsInput() {
        InterpolatorType linear = InterpolatorType.forType(1);
        assertEquals(0.3f, linear.accelerate(0.3f), 0f);
        assertEquals(0.3f, linear.decelerate(0.3f), 0f);
        assertEquals(1f, linear.getScale(0.3f), 0f);
    }

    @Test
    public void accelerateDecelerateFollowsPlatformCurvesAndScale() {
        InterpolatorType curve = InterpolatorType.forType(0);
        AccelerateInterpolator accelerate = new AccelerateInterpolator(3f);
        DecelerateInterpolator decelerate = new DecelerateInterpolator(3f);
        for (float x : new float[] {0.25f, 0.5f, 0.8f}) {
            // Compared with the platform interpolators within 1e-6 at three points.
            assertEquals(accelerate.getInterpolation(x), curve.accelerate(x), 1e-6f);
            assertEquals(decelerate.getInterpolation(x), curve.decelerate(x), 1e-6f);
        }
        assertEquals(1f, curve.getScale(0f), 1e-6f);
        assertEquals(1f, curve.getScale(1f), 1e-6f);
        assertEquals(0.508f, curve.getScale(0.5f), 0.001f);
    }
}
