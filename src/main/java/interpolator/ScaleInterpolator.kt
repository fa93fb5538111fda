package interpolator

import android.view.animation.OvershootInterpolator

/** The 0.6 -> 1 scale of the SVIP hint's centre: it grows slightly past full size and settles. */
class ScaleInterpolator : OvershootInterpolator(1.2f)
