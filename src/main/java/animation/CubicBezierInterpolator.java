package animation;

import android.view.animation.Interpolator;

/**
 * An easing curve given like a CSS cubic-bezier: the curve runs from (0, 0) to (1, 1) with the
 * control points (x1, y1) and (x2, y2); for a time t it answers the curve's y where its x is t.
 * The x values must lie in 0..1; the y values may leave it (overshoot).
 */
public class CubicBezierInterpolator implements Interpolator {

    private static final int NEWTON_ITERATIONS = 8;
    private static final float EPSILON = 1e-5f;

    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        return bezier(solveForX(input), y1, y2);
    }

    /** The curve parameter u whose x is the given value. */
    private float solveForX(float x) {
        float u = x;
        for (int i = 0; i < NEWTON_ITERATIONS; i++) {
            float error = bezier(u, x1, x2) - x;
            if (Math.abs(error) < EPSILON) {
                return u;
            }
            float slope = slope(u, x1, x2);
            if (Math.abs(slope) < 1e-6f) {
                break;
            }
            u -= error / slope;
        }
        // Bisection when Newton's method does not settle.
        float lo = 0f;
        float hi = 1f;
        u = x;
        for (int i = 0; i < 32; i++) {
            float value = bezier(u, x1, x2);
            if (Math.abs(value - x) < EPSILON) {
                break;
            }
            if (value < x) {
                lo = u;
            } else {
                hi = u;
            }
            u = (lo + hi) / 2f;
        }
        return u;
    }

    /** One coordinate of the curve at parameter u, for the control values p1 and p2. */
    private static float bezier(float u, float p1, float p2) {
        float v = 1f - u;
        return 3f * v * v * u * p1 + 3f * v * u * u * p2 + u * u * u;
    }

    private static float slope(float u, float p1, float p2) {
        float v = 1f - u;
        return 3f * v * v * p1 + 6f * v * u * (p2 - p1) + 3f * u * u * (1f - p2);
    }
}
