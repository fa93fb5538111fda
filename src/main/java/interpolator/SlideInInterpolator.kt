package interpolator

import android.view.animation.DecelerateInterpolator

/** The slide-in of the SVIP hint background: it comes in fast and settles gently. */
class SlideInInterpolator : DecelerateInterpolator(1.5f)
