/*
 * Shows a toast with a looping Lottie animation beside the text. updateState stops the running
 * animation and resizes the animation view from the state's dimension resources. It then loads
 * data.json and the images folder from the state's asset directory and starts playing. Playback
 * follows visibility: it plays when the view becomes visible and is cancelled otherwise or when
 * the view is detached.
 */
package com.alrivik.feature.player.ui.view.toastv2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import util.FontUtils
import app.toast.LottieBasicToastState
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * @Description :  BasicToastV2_Lottie样式
 */
class LottieBasicToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val lottieView: LottieAnimationViewEx
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_player_lottie_basic_toast_view, this, true)
        lottieView = findViewById(R.id.toast_lottie)
        textView = findViewById(R.id.toast_text)
        FontUtils.setFontWeight(textView, 500)
        // RESTART with INFINITE repeat loops from the first frame forever, so playback ends only
        // through cancelAnimation.
        lottieView.apply {
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
        }
    }

    fun updateState(state: LottieBasicToastState) {
        textView.text = state.text
        lottieView.cancelAnimation()
        val layoutParams = lottieView.layoutParams
        layoutParams.width = resources.getDimensionPixelSize(state.lottieSize.widthResId)
        layoutParams.height = resources.getDimensionPixelSize(state.lottieSize.heightResId)
        lottieView.layoutParams = layoutParams
        lottieView.setAnimation("${state.assetDir}/data.json")
        lottieView.setImageAssetsFolder("${state.assetDir}/images")
        lottieView.playAnimation()
        contentDescription = state.text
    }

    override fun onDetachedFromWindow() {
        lottieView.cancelAnimation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The visibility argument belongs to changedView, which may be an ancestor. playAnimation
        // starts over from the first frame rather than resuming.
        if (visibility == VISIBLE) {
            lottieView.playAnimation();
        } else {
            lottieView.cancelAnimation();
        }
    }
}
