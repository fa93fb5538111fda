/*
 * Shows a toast with text and a leading icon, which showLottie can replace with a looping Lottie
 * animation in the same slot. updateState restores the static icon and stops any animation.
 * showLottie creates the animation view lazily, inserts it before the icon and reloads assets only
 * when the folder changes. Playback pauses when the view is hidden, resumes when it is shown and
 * is cancelled on detach.
 */
package com.alrivik.feature.player.ui.view.toastv2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import util.FontUtils
import app.toast.BasicToastState
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * @Description :  BasicToastV2_Icon样式
 */
class BasicToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val textView: TextView
    private var lottieView: LottieAnimationViewEx? = null
    /**
     * Asset folder last loaded into lottieView, compared in showLottie to skip reloading the same
     * animation.
     */
    private var currentAssetDir: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_player_basic_toast_view, this, true)
        iconView = findViewById(R.id.toast_icon)
        textView = findViewById(R.id.toast_text)
        FontUtils.setFontWeight(textView, 500)
    }

    fun updateState(state: BasicToastState) {
        lottieView?.let {
            it.cancelAnimation()
            it.isVisible = false
        }
        textView.text = state.text
        val drawable = state.icon
        iconView.setImageDrawable(drawable)
        val layoutParams = iconView.layoutParams
        val iconSize = state.iconSize
        // Each side falls back to dp_16 when the state gives no icon size.
        layoutParams.width = resources.getDimensionPixelSize(iconSize?.widthResId ?: R.dimen.dp_16)
        layoutParams.height = resources.getDimensionPixelSize(iconSize?.heightResId ?: R.dimen.dp_16)
        iconView.layoutParams = layoutParams
        iconView.isVisible = drawable != null
        contentDescription = state.text
    }

    fun showLottie(text: String, assetDir: String, rotation: Float) {
        var view = lottieView
        if (view == null) {
            view = LottieAnimationViewEx(context).apply {
                scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
                repeatMode = LottieDrawable.RESTART
                repeatCount = LottieDrawable.INFINITE
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                isVisible = false
            }
            // Assumes the icon's parent is a LinearLayout. Copying the icon's params keeps its
            // margins and gravity, while the size is forced to dp_16.
            val container = iconView.parent as ViewGroup
            val iconLp = iconView.layoutParams as LinearLayout.LayoutParams
            val lottieLp = LinearLayout.LayoutParams(iconLp).apply {
                width = resources.getDimensionPixelSize(R.dimen.dp_16)
                height = resources.getDimensionPixelSize(R.dimen.dp_16)
            }
            container.addView(view, container.indexOfChild(iconView), lottieLp)
            lottieView = view
        }
        // Evaluated before the fields below change, so a new folder, a new rotation or a view that
        // was hidden each restart playback from the beginning.
        val needRestart = currentAssetDir != assetDir || view.rotation != rotation || view.visibility != View.VISIBLE
        if (currentAssetDir != assetDir) {
            view.setImageAssetsFolder("$assetDir/images/")
            view.setAnimation("$assetDir/data.json")
            currentAssetDir = assetDir
        }
        textView.text = text
        contentDescription = text
        iconView.isVisible = false
        view.rotation = rotation
        view.isVisible = true
        if (needRestart) {
            // 资源、角度或可见性有变化时，从头播放；
            view.progress = 0f
            // When the view is not shown, only the progress is reset, and onVisibilityChanged
            // resumes playback once the view becomes visible.
            if (isShown) {
                view.playAnimation()
            }
        } else if (isShown && !view.isAnimating) {
            view.resumeAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        lottieView?.cancelAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * isShown checks this view and every ancestor, so hiding a parent also pauses the animation.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        lottieView?.let {
            if (it.isShown) {
                it.resumeAnimation()
            } else {
                it.pauseAnimation()
            }
        }
    }
}
