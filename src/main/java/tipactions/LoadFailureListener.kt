package tipactions

import com.airbnb.lottie.LottieListener
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView

/**
 * The guide's Lottie load failure: the guide is dismissed, as nothing can be shown.
 */
class LoadFailureListener(private val guideView: VelteFenSVipGuideView) : LottieListener<Throwable> {
    override fun onResult(result: Throwable?) {
        guideView.dismiss()
    }
}
