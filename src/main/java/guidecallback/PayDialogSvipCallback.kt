package guidecallback

import com.alrivik.feature.player.playguide.PlayGuideHelper

/**
 * Called back when the pay dialog opened from the SVIP entry of the play loading closes: the
 * play loading comes back.
 */
class PayDialogSvipCallback(private val guideHelper: PlayGuideHelper) : () -> Unit {
    override fun invoke() {
        guideHelper.tipLayer.resumePlayLoading()
    }
}
