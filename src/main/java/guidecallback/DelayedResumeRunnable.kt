package guidecallback

import com.alrivik.feature.player.playguide.PlayGuideHelper

/**
 * Posted halfway through the fade-out of the SVIP hint: the play loading comes back while the
 * hint fades away.
 */
class DelayedResumeRunnable(private val guideHelper: PlayGuideHelper) : Runnable {
    override fun run() {
        guideHelper.tipLayer.resumePlayLoading()
    }
}
