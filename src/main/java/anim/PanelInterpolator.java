package anim;

import android.view.animation.Interpolator;

/**
 * The curve of a panel sliding in or out: it starts fast and settles softly (cubic ease-out,
 * 1 - (1 - t)^3).
 */
public class PanelInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest * rest;
    }
}
