package interpolator

import android.view.animation.DecelerateInterpolator

/**
 * Damping curve of the fling seek: the fling's speed as a fraction of the maximum fling speed
 * goes in, and the seek keeps (1 - result) of its jump, so very fast flings are held back most.
 */
class SeekFlingInterpolator : DecelerateInterpolator()
