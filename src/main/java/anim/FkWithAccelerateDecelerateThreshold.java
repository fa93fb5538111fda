package anim;

import android.view.animation.Interpolator;

/**
 * The curve of a panel fading in or sliding away: slow at both ends and fastest in the middle
 * (accelerate-decelerate, (cos((t + 1) * PI) / 2) + 0.5).
 */
public class FkWithAccelerateDecelerateThreshold implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
