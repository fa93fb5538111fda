/*
 * Shows up to two lines of grey text with a shimmer sweep and a looping Lottie star pinned after
 * the last line. The star stays invisible until alignStarToLastLine places it, which runs after
 * every setText and size change. scheduleScanAnimation starts the shimmer and queues the star
 * 800ms later; resetScan stops both and drops a queued star.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import dimen.DimenUtils
import viewutils.CustomStatusViewUtils

class WelcomeScanContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val textView: WelcomeScanTextView
    private val starView: LottieAnimationViewEx

    private val playStarRunnable = Runnable { playStarAnimation() }

    init {
        textView = WelcomeScanTextView(context).apply {
            textSize = 13f
            setTextColor(ResourceUtil.getColor("chat_intro_grey"))
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            CustomStatusViewUtils.setFontWeight(this, 400)
        }

        starView = LottieAnimationViewEx(context).apply {
            // -1 is ValueAnimator.INFINITE, so the star loops until stopPlay.
            repeatCount = -1
            repeatMode = ValueAnimator.RESTART
            setImageAssetsFolder("chatCaptionLottie/images/")
            setAnimation("chatCaptionLottie/data.json")
        }

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        addView(textView, LayoutParams(-1, -2))
        addView(starView, LayoutParams(DimenUtils.dpToPx(14f), DimenUtils.dpToPx(14f)))
        starView.alpha = 0f
    }

    fun setMaxTextWidth(maxWidth: Int) {
        // Intentionally left empty.
    }

    fun setText(text: CharSequence) {
        textView.text = text
        // Posted so the star is placed only after the new text has been laid out.
        textView.post { alignStarToLastLine() }
    }

    private fun alignStarToLastLine() {
        val endX = textView.getLastLineEndX()
        val endY = textView.getLastLineY()

        val lp = starView.layoutParams as LayoutParams
        // The star starts 6dp before the last line's end and so overlaps the text slightly; for
        // example, endX 300px at density 3 gives a left margin of 282px. Vertically it is pinned
        // to the container's bottom.
        lp.leftMargin = (endX - DimenUtils.dpToPx(6f)).toInt()
        lp.gravity = Gravity.BOTTOM
        starView.layoutParams = lp
        starView.alpha = 1f
    }

    fun scheduleScanAnimation() {
        textView.post { startScanAnimation() }
    }

    private fun startScanAnimation() {
        textView.startShimmer()
        // 扫光开始后延迟播放星星
        starView.postDelayed(playStarRunnable, 800)
    }

    fun resetScan() {
        textView.stopShimmer()
        // Without this, a star queued by an earlier scan could start playing after the reset.
        starView.removeCallbacks(playStarRunnable)
        starView.stopPlay()
    }


    private fun playStarAnimation() {
        starView.startPlay()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 在视图布局完成后，把星星放到最后一行末尾
        post { alignStarToLastLine() }
    }

    fun refreshTheme() {
        textView.onThemeChanged()
    }

    fun setStarLottie(assetPath: String) {
        // Only the animation file changes; images are still read from the folder set in init.
        starView.setAnimation(assetPath)
    }
}
