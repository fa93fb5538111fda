package com.alrivik.feature.player.playguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.feature.video.cloud.playguide.TelriTiaData
import dimen.DimenUtils

/**
 * The play loading shown over a cloud video while it prepares: title and subtitle, the guide
 * image, a progress bar that runs for the loading's duration, the SVIP entry and the buy button
 * (each only when its text is set) and, in full screen, a back button. Tapping the SVIP entry or
 * the buy button pauses the progress until [resumeLoading]. The loading goes away (fades out, then
 * onDismiss) once its duration has run and it was marked dismissible.
 */
class TelriTiaView(context: Context) : FrameLayout(context) {

    /** What the loading reports to its owner. */
    interface LoadingListener {
        fun onSVipClick()

        fun onBuyClick()

        fun onBack()

        fun onDismiss()
    }

    private val titleView: TextView
    private val subTitleView: TextView
    private val guideImageView: ImageView
    private val progressBar: ProgressBar
    private val sVipEntryView: TextView
    private val buyButton: TextView
    private val backButton: TextView

    private var listener: LoadingListener? = null
    private var progressAnimator: ValueAnimator? = null
    private var dismissAnimator: Animator? = null
    private var progressDone = false
    private var dismissible = false
    private var floating = false

    init {
        setBackgroundColor(0xE6000000.toInt())
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        titleView = text(context, 16f, 0xFFFFFFFF.toInt())
        column.addView(titleView)
        subTitleView = text(context, 13f, 0x99FFFFFF.toInt())
        column.addView(subTitleView, marginTop(6f))

        guideImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        column.addView(
            guideImageView,
            LinearLayout.LayoutParams(DimenUtils.dpToPx(240f), DimenUtils.dpToPx(120f)).apply {
                topMargin = DimenUtils.dpToPx(12f)
            }
        )

        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progress = 0
        }
        column.addView(
            progressBar,
            LinearLayout.LayoutParams(DimenUtils.dpToPx(200f), DimenUtils.dpToPx(4f)).apply {
                topMargin = DimenUtils.dpToPx(16f)
            }
        )

        val pad = DimenUtils.dpToPx(16f)
        sVipEntryView = text(context, 14f, 0xFF4A2A00.toInt()).apply {
            setPadding(pad, pad / 2, pad, pad / 2)
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(0xFFFFE3B0.toInt(), 0xFFF5C06A.toInt())
            ).apply { cornerRadius = DimenUtils.dpToPx(18f).toFloat() }
            setOnClickListener {
                pauseProgress()
                listener?.onSVipClick()
            }
        }
        column.addView(sVipEntryView, marginTop(16f))

        buyButton = text(context, 14f, 0xFFFFFFFF.toInt()).apply {
            setPadding(pad, pad / 2, pad, pad / 2)
            background = GradientDrawable().apply {
                cornerRadius = DimenUtils.dpToPx(18f).toFloat()
                setStroke(DimenUtils.dpToPx(1f), 0x80FFFFFF.toInt())
            }
            setOnClickListener {
                pauseProgress()
                listener?.onBuyClick()
            }
        }
        column.addView(buyButton, marginTop(10f))

        backButton = text(context, 14f, 0xFFFFFFFF.toInt()).apply {
            text = "返回"
            setPadding(pad, pad, pad, pad)
            setOnClickListener { listener?.onBack() }
        }
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    private fun text(context: Context, sizeDp: Float, color: Int): TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp)
        setTextColor(color)
        gravity = Gravity.CENTER
    }

    private fun marginTop(dp: Float) = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { topMargin = DimenUtils.dpToPx(dp) }

    /**
     * Starts the loading afresh with [data]: its progress runs for data.duration ms (at once when
     * not positive) and the loading is not dismissible until [setDismissible] says so.
     */
    fun startLoading(data: TelriTiaData, displayStatus: DisplayStatus, listener: LoadingListener) {
        this.listener = listener
        progressAnimator?.cancel()
        dismissAnimator?.cancel()
        dismissAnimator = null
        alpha = 1f
        progressDone = false
        dismissible = false

        titleView.text = data.title
        subTitleView.text = data.subTitle
        subTitleView.visibility = if (TextUtils.isEmpty(data.subTitle)) View.GONE else View.VISIBLE
        if (TextUtils.isEmpty(data.guideImg)) {
            guideImageView.visibility = View.GONE
        } else {
            guideImageView.visibility = View.VISIBLE
            Glide.with(context).load(data.guideImg).into(guideImageView)
        }
        sVipEntryView.text = data.svipText
        sVipEntryView.visibility = if (TextUtils.isEmpty(data.svipText)) View.GONE else View.VISIBLE
        buyButton.text = data.buyText
        buyButton.visibility = if (TextUtils.isEmpty(data.buyText)) View.GONE else View.VISIBLE

        updateDisplayStatus(displayStatus)
        updatePlaybackStatus(displayStatus)

        progressBar.progress = 0
        progressAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = data.duration.coerceAtLeast(0).toLong()
            addUpdateListener { progressBar.progress = it.animatedValue as Int }
            addListener(onEndUnlessCancelled {
                progressDone = true
                dismissIfDone()
            })
            start()
        }
    }

    private fun pauseProgress() {
        progressAnimator?.takeIf { it.isRunning }?.pause()
    }

    /**
     * Brings the loading back after something covered it (the pay dialog, the SVIP hint): a paused
     * progress goes on. A loading that already went away comes back only with [forceShow].
     */
    fun resumeLoading(forceShow: Boolean) {
        if (listener == null) return
        if (forceShow) {
            dismissAnimator?.cancel()
            dismissAnimator = null
            alpha = 1f
            if (!floating) visibility = View.VISIBLE
        }
        progressAnimator?.takeIf { it.isPaused }?.resume()
        dismissIfDone()
    }

    /** The back button is offered in full screen only. */
    fun updateDisplayStatus(displayStatus: DisplayStatus) {
        backButton.visibility = if (displayStatus is DisplayStatus.FullScreen) View.VISIBLE else View.GONE
    }

    /**
     * While playback runs in a floating window or is cast, the loading is hidden; back on the page
     * it shows again if it has not gone away yet.
     */
    fun updatePlaybackStatus(displayStatus: DisplayStatus) {
        floating = displayStatus is DisplayStatus.FloatLittle || displayStatus is DisplayStatus.FloatAudio ||
            displayStatus is DisplayStatus.FloatMini || displayStatus is DisplayStatus.Cast
        if (floating) {
            visibility = View.GONE
        } else if (listener != null && dismissAnimator == null && !(progressDone && dismissible)) {
            visibility = View.VISIBLE
        }
    }

    /** Whether the loading may go away once its duration has run. */
    fun setDismissible(dismissible: Boolean) {
        this.dismissible = dismissible
        dismissIfDone()
    }

    private fun dismissIfDone() {
        if (!progressDone || !dismissible || dismissAnimator != null || visibility != View.VISIBLE) return
        dismissAnimator = ObjectAnimator.ofFloat(this, "alpha", alpha, 0f).apply {
            duration = 300L
            addListener(onEndUnlessCancelled {
                visibility = View.GONE
                alpha = 1f
                listener?.onDismiss()
            })
            start()
        }
    }

    /**
     * Runs [action] when the animation ends on its own; a cancelled animation (which on Android
     * also ends) does not run it.
     */
    private fun onEndUnlessCancelled(action: () -> Unit) = object : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) action()
        }
    }
}
