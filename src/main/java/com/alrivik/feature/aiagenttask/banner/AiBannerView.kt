/*
 * Shows a top notice banner that slides into view once data is bound, hides itself after a delay,
 * and can be closed with its button or swiped up. bindData fills the views, then in a posted block
 * sizes the card by subtitle line count, animates translationY from its far-up start to
 * hiddenTranslationY, schedules autoDismiss on handler and reports a show. onTouch follows
 * vertical drags on contentView: an upward drag past dismissDistance flies the banner out, and a
 * shorter one springs it back. dismiss, the swipe-out and detaching all clear handler, and
 * listener hears of clicks, swipes and dismissal.
 */
package com.alrivik.feature.aiagenttask.banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.aiagenttask.cms.AiFullscreenDetectedResult
import com.alrivik.feature.airship.AirshipListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import com.ucweb.common.util.ui.ViewHelper
import dimen.DimenUtils
import kotlin.math.abs
import device.DisplayInfo

/**
 * Implements AirshipListener, whose theme hook onThemeChanged is also called once from init.
 */
class AiBannerView(context: Context) : FrameLayout(context), AirshipListener {
    private val contentView: View
    private val closeImage: ImageView
    private val titleImage: ImageView
    private val iconImage: ImageView
    private val subtitleText: TextView
    private val shadowLayout: ShadowLayout
    private val constraintLayout: RelativeLayout
    private val contentLayout: LinearLayout
    private var content: AiBannerData.Content? = null
    /**
     * Minimum upward drag, from 40 scaled units, that onTouch needs before it runs the swipe-out.
     */
    private val dismissDistance: Float
    /**
     * Resting offset of the shown banner, 15 scaled units above its laid-out position; drags and
     * the spring-back measure from here.
     */
    private val hiddenTranslationY: Float
    private val animationDuration = 300L
    /**
     * Main-looper handler whose only posted work is autoDismiss, so clearing all its callbacks
     * cancels that timer.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        // Inflated without a parent, so the layout's root params are dropped and addView below
        // supplies them.
        contentView = LayoutInflater.from(context).inflate(R.layout.homepage_ai_banner, null)
        closeImage = contentView.findViewById(R.id.close_imageView)
        closeImage.setImageDrawable(ResourceUtil.getDrawable("home_agent_task_close.png"))
        titleImage = contentView.findViewById(R.id.title_imageView)
        iconImage = contentView.findViewById(R.id.icon_imageView)
        subtitleText = contentView.findViewById<TextView>(R.id.subtitle_textView).also {
            it.paint.isFakeBoldText = true
        }
        shadowLayout = contentView.findViewById(R.id.sl_content)
        constraintLayout = contentView.findViewById(R.id.constraintLayout)
        contentLayout = contentView.findViewById(R.id.content_layout)
        dismissDistance = ResourceUtil.getDimenPx(40f)
        hiddenTranslationY = -ResourceUtil.getDimenPx(15f)
        // Width is the smaller of the screen width and dp(375f), centered, so wide screens get a
        // fixed-width card.
        val width = DisplayInfo.displayMetrics.widthPixels.coerceAtMost(DimenUtils.dp(375f))
        val params = LayoutParams(width, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        addView(contentView, params)
        onThemeChanged()
        // Starts far above hiddenTranslationY so the animation in bindData slides the banner down
        // into place.
        contentView.translationY = -ResourceUtil.getDimenPx(110f)
        // onCloseClick fires at once, while onDismiss only arrives when the 100 ms fade in dismiss
        // ends.
        closeImage.setOnClickListener {
            dismiss()
            listener?.onCloseClick()
        }
        // The touch listener runs before the click listener; it returns false for taps so clicks
        // still fire, and true once a drag has claimed the gesture.
        contentView.setOnTouchListener(::onTouch)
        contentView.setOnClickListener { listener?.onContentClick() }
        // Grows the close button's hit area by dp(10f) on every side.
        with(DimenUtils.dp(10f)) {
            ViewHelper.expandTouchArea(closeImage, this, this, this, this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending autoDismiss so it cannot start a fade on a detached view.
        handler.removeCallbacksAndMessages(null)
    }

    private fun autoDismiss() {
        dismiss()
    }

    private fun dismiss() {
        // Cancels the timer so a close and a later timed dismiss do not both fade the banner.
        handler.removeCallbacksAndMessages(null)
        // Fades from the current alpha to 0 and leaves translation alone; listener.onDismiss runs
        // only when the fade ends.
        val anim = ObjectAnimator.ofFloat(contentView, View.ALPHA, contentView.alpha, 0f)
        anim.duration = 100
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                listener?.onDismiss()
            }
        })
        anim.start()
    }

    private var touchDownY: Float = 0f
    private var dragging = false
    /**
     * Drags are measured on rawY, screen coordinates, because moving contentView would shift
     * view-relative y under the finger.
     */
    private fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    val move = abs(event.rawY - touchDownY)
                    // Dragging begins only past the system touch slop, so small jitter still
                    // counts as a tap.
                    if (move > ViewConfiguration.get(context).scaledTouchSlop) {
                        dragging = true
                    }
                }
                if (dragging) {
                    val delta = event.rawY - touchDownY
                    // Only upward drags move the banner: a finger 30 px above touchDownY gives
                    // delta -30 and translationY = hiddenTranslationY - 30. Downward moves fall
                    // through and return false.
                    if (delta < 0) {
                        val v0 = -delta
                        contentView.translationY = hiddenTranslationY - v0
                        return true
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (dragging) {
                    // move is positive for upward travel; if dismissDistance resolves to 40 px,
                    // ending 50 px up swipes the banner out and 30 px springs it back.
                    val move = -(event.rawY - touchDownY)
                    if (move > dismissDistance) {
                        //消失动画
                        handler.removeCallbacksAndMessages(null)
                        // Flies to -150 scaled units while fading over 300 ms, with
                        // CaptureCallback built on this view as the set's listener; onSwipeDismiss
                        // below fires right away, before the animation ends.
                        val anim1 = ObjectAnimator.ofFloat(
                            contentView,
                            View.TRANSLATION_Y,
                            contentView.translationY,
                            -ResourceUtil.getDimenPx(150f)
                        )
                        anim1.duration = animationDuration
                        anim1.interpolator = AccelerateInterpolator()
                        val anim2 = ObjectAnimator.ofFloat(contentView, View.ALPHA, contentView.alpha, 0f)
                        anim2.duration = animationDuration
                        AnimatorSet().apply {
                            playTogether(anim1, anim2)
                            addListener(CaptureCallback(this@AiBannerView))
                            start()
                        }
                        listener?.onSwipeDismiss()
                    } else {
                        // A short drag returns the banner to hiddenTranslationY and full opacity
                        // in 200 ms; the timer stays scheduled.
                        val anim1 = ObjectAnimator.ofFloat(
                            contentView,
                            View.TRANSLATION_Y,
                            contentView.translationY,
                            hiddenTranslationY
                        )
                        anim1.duration = 200
                        anim1.interpolator = AccelerateInterpolator()
                        val anim2 = ObjectAnimator.ofFloat(
                            contentView,
                            View.ALPHA,
                            contentView.alpha,
                            1f
                        )
                        anim2.duration = 200
                        AnimatorSet().apply {
                            playTogether(anim1, anim2)
                            start()
                        }
                    }
                    dragging = false
                    // Consuming the release after a drag keeps the click listener from firing.
                    return true
                }
            }
        }
        return false
    }

    /**
     * The slide-in, auto-dismiss timer and show report all happen in the posted block, so the
     * banner stays off screen until bindData is called.
     */
    fun bindData(data: AiBannerData.Content, icon: Drawable?, titleDrawable: Drawable) {
        this.content = data
        subtitleText.text = data.title
        // Without an icon, contentLayout is pinned to the right edge and no longer sits START_OF
        // the icon, so the text takes the icon's space.
        if (icon == null) {
            iconImage.visibility = View.GONE
            (contentLayout.layoutParams as RelativeLayout.LayoutParams)?.let {
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                it.removeRule(RelativeLayout.START_OF)
                contentLayout.layoutParams = it
            }
        } else {
            iconImage.visibility = View.VISIBLE
            iconImage.setImageDrawable(icon)
        }
        titleImage.setImageDrawable(titleDrawable)
        shadowLayout.apply {
            setBgColor(ResourceUtil.getColor("Icon_White"))
            invalidate()
        }
        // Posted so the subtitle has been laid out; before layout TextView.lineCount reads 0.
        post {
            // One line gives a fixed dp(64f) card height; two or more lines drop the icon's
            // CENTER_VERTICAL and place it dp(32f) from the top.
            if (subtitleText.lineCount == 1) {
                constraintLayout.layoutParams = constraintLayout.layoutParams.apply {
                    height = DimenUtils.dp(64f)
                }
            } else {
                (iconImage.layoutParams as RelativeLayout.LayoutParams).let { params ->
                    params.removeRule(RelativeLayout.CENTER_VERTICAL)
                    params.topMargin = DimenUtils.dp(32f)
                    iconImage.layoutParams = params
                }
            }
            val anim = ObjectAnimator.ofFloat(
                contentView,
                View.TRANSLATION_Y,
                contentView.translationY,
                hiddenTranslationY
            )
            anim.duration = animationDuration
            anim.interpolator = AccelerateInterpolator()
            anim.start()
            // The delay comes from AiFullscreenDetectedResult; posting at uptimeMillis plus time
            // acts as a delay of time ms.
            val time = AiFullscreenDetectedResult.getInstance().getDelay()
            handler.postAtTime(::autoDismiss, SystemClock.uptimeMillis() + time)
            // Uses the content stored at the start of bindData, reported as the slide-in starts.
            AiBannerStat.reportShow(content?.bizId, content?.itemId)
        }
    }

    /**
     * Gets close, content-click, swipe and dismiss callbacks; while null these events notify no
     * one.
     */
    var listener: BackgroundValueLazy? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Also reports the event as handled while a drag on contentView is in progress.
        return super.onTouchEvent(event) || dragging
    }

    /**
     * Reapplies theme colors to the subtitle text and the close icon's tint.
     */
    override fun onThemeChanged() {
        val color = ResourceUtil.getColor("Text_Black")
        subtitleText.setTextColor(color)
        closeImage.setColorFilter(ResourceUtil.getColor("Text_Grey3"))
    }
}
