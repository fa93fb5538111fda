package interpolator

import android.view.animation.AccelerateInterpolator

/** The fade-out at the end of the SVIP hint: slow at first, then quickly gone. */
class FadeOutInterpolator : AccelerateInterpolator(1.5f)
