package app.interpolator;

import android.view.animation.Interpolator;

/**
 * Ease-in-out timing for window slides: starts and ends slowly and is fastest in the middle.
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0d) + 0.5f;
    }
}
