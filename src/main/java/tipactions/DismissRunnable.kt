package tipactions

import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView

/**
 * The guide's timeout: dismisses the guide when it runs (a guide already dismissed stays as it is).
 */
class DismissRunnable(private val guideView: VelteFenSVipGuideView) : Runnable {
    override fun run() {
        guideView.dismiss()
    }
}
