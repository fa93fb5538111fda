/*
 * Shows a floating guide bubble on a window layer below an anchor view, fades it in and out, and
 * reports show, dismiss and entry clicks to a listener. The constructor builds the whole view tree
 * in code: this container holds a ShadowLayout bubble, which holds a ConstraintLayout with an
 * icon, a title, content text and a hidden guide row. show attaches the popup through
 * WindowManager2 and starts a fade-in. dismiss starts a fade-out whose end detaches the popup and
 * notifies the listener. Both paths share the showing flag and the single mAnimator, so a new fade
 * always cancels the previous one.
 */
package com.alrivik.feature.homepage.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.util.AppContext
import com.bririlin.browser.R
import com.alrivik.feature.homepage.DeepThinkGuidePopupListener
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import kotlin.math.min

/**
 * 深度思考气泡引导弹窗
 */
class HomeDeepThinkGuidePopup(
    context: Context,
    private val mWindowManager: WindowManager2
) : FrameLayout(context), View.OnClickListener {

    /**
     * Must be a DeepThinkGuidePopupListener, because each callback site casts it to that type
     * before calling it.
     */
    private var guideListener: OnGuideListener? = null

    /**
     * Set true when show starts and false when dismiss starts, not when the fade-out ends; dismiss
     * reads it to ignore repeat calls.
     */
    private var showing: Boolean = false

    /**
     * The search bar's horizontal margin, taken off each side of the screen width to limit the
     * bubble's width.
     */
    private val searchBarMarginX = ResourceUtil.getDimension(R.dimen.homepage_searchbar_marginx).toInt()
    private val maxWidth = ResourceUtil.dpToPxI(380f)
    private val iconSize = ResourceUtil.dpToPxI(16f)
    private val padding = ResourceUtil.dpToPxI(20f)
    private val titleMarginStart = ResourceUtil.dpToPxI(6f)
    /**
     * Text sizes are dp converted to pixels and applied with COMPLEX_UNIT_PX, so the user's font
     * scale does not change them.
     */
    private val titleTextSize = ResourceUtil.dpToPxI(14f)
    private val contentTextSize = ResourceUtil.dpToPxI(12f)
    private val contentTopMargin = ResourceUtil.dpToPxI(12f)
    private val buttonPaddingTop = ResourceUtil.dpToPxI(16f)
    private val enterMarginStart = ResourceUtil.dpToPxI(8f)
    private val iconTopMargin = ResourceUtil.dpToPxI(16.5f)
    /**
     * Subtracted from both position margins in showAnimation.
     */
    private val shadowSize = ResourceUtil.getDimension(R.dimen.search_file_popup_shadow_size).toInt()

    private val shadowLayout: ShadowLayout
    private val deepSeekIcon: ImageView
    private val titleView: TextView
    private val contentView: TextView
    private val guideView: TextView
    private val enterView: TextView
    private val enterIcon: ImageView;

    init {
        // The rounded, shadowed bubble: the container's only child, and the view whose alpha the
        // fades animate.
        shadowLayout = ShadowLayout(context).apply {
            setCornerRadius(ResourceUtil.dpToPxI(14f))
            setShadowOffset(ResourceUtil.dpToPxI(5f))
            setShadowRadius(ResourceUtil.dpToPxI(20f))
            setShadowColor(0x2a000000)
            this@HomeDeepThinkGuidePopup.addView(this, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))

            // With its own click listener the bubble consumes taps inside it, so they never reach
            // the container's listener and do not close the popup.
            setOnClickListener(this@HomeDeepThinkGuidePopup)
        }

        val rootLayout = ConstraintLayout(context).apply {
            // Width is the screen width minus the margin on each side, capped at 380dp; for
            // example, a 1080px screen with a 48px margin gives 984px, which is below 380dp at
            // density 3 (1140px).
            val layoutParams = FrameLayout.LayoutParams(
                min(
                    (AppContext.getDisplayMetrics().widthPixels - searchBarMarginX * 2).toDouble(),
                    maxWidth.toDouble()
                ).toInt(), WRAP_CONTENT
            )
            shadowLayout.addView(this, layoutParams)
            setPadding(padding, padding, padding, padding + ResourceUtil.dpToPxI(40f))
        }

        deepSeekIcon = ImageView(context).apply {
            // The id is generated because titleView and contentView constrain themselves to this
            // icon by id.
            id = View.generateViewId()
            val layoutParams = ConstraintLayout.LayoutParams(iconSize, iconSize)
            layoutParams.topToTop = PARENT_ID
            layoutParams.leftToLeft = PARENT_ID
            rootLayout.addView(this, layoutParams)
        }

        // Centred vertically on the icon and placed to its right; it has no id because no view
        // constrains to it.
        titleView = TextView(context).apply {
            val layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
            text = ResourceUtil.getString(R.string.common_home_page_deep_think_guide_title)
            layoutParams.leftMargin = titleMarginStart
            layoutParams.topToTop = deepSeekIcon.id
            layoutParams.bottomToBottom = deepSeekIcon.id
            layoutParams.leftToRight = deepSeekIcon.id
            rootLayout.addView(this, layoutParams)
        }

        // Left-aligned below the icon; guideView and enterIcon constrain to its id.
        contentView = TextView(context).apply {
            id = View.generateViewId()
            val layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())
            text = ResourceUtil.getString(R.string.common_home_page_deep_think_guide_content)
            layoutParams.topMargin = contentTopMargin
            layoutParams.leftToLeft = PARENT_ID
            layoutParams.topToBottom = deepSeekIcon.id
            setLineSpacing(ResourceUtil.dpToPxF(8f), 1f)
            rootLayout.addView(this, layoutParams)
        }

        // Starts hidden, as do enterView and enterIcon; this row sits below contentView.
        guideView = TextView(context).apply {
            id = View.generateViewId()
            val layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())
            text = ResourceUtil.getString(R.string.common_home_page_deep_think_guide)
            setPadding(0, buttonPaddingTop, 0, padding)
            layoutParams.leftToLeft = PARENT_ID
            layoutParams.topToBottom = contentView.id
            rootLayout.addView(this, layoutParams)

            visibility = GONE
        }

        // Placed to the right of guideView; a click dismisses the popup and forwards the view to
        // onGuideClick.
        enterView = TextView(context).apply {
            id = View.generateViewId()
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            val layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())
            text = ResourceUtil.getString(R.string.common_home_page_deep_think_guide_enter)
            setPadding(0, buttonPaddingTop, 0, padding)
            layoutParams.leftMargin = enterMarginStart
            layoutParams.topToTop = guideView.id
            layoutParams.topToBottom = guideView.id
            layoutParams.leftToRight = guideView.id
            rootLayout.addView(this, layoutParams)

            setOnClickListener(this@HomeDeepThinkGuidePopup)
            visibility = GONE
        }

        enterIcon = ImageView(context).apply {
            val layoutParams = ConstraintLayout.LayoutParams(iconSize, iconSize)
            layoutParams.topMargin = iconTopMargin
            layoutParams.topToBottom = contentView.id
            layoutParams.leftToRight = enterView.id
            rootLayout.addView(this, layoutParams)

            setOnClickListener(this@HomeDeepThinkGuidePopup)
            visibility = GONE
        }

        // Taps on the container outside the bubble reach this listener and dismiss the popup.
        setOnClickListener(this);

        // Applies the initial colours and drawables; it can be called again to reapply them after
        // a theme change.
        onThemeChanged()
    }

    /**
     * The running fade, kept so that the next show or dismiss can cancel it before starting its
     * own.
     */
    protected var mAnimator: ValueAnimator? = null

    fun dismiss() {
        // The alpha test reads this container's alpha, which the fades never change; the showing
        // flag is what stops a second dismiss during a fade-out.
        if (alpha == 0f || !showing) {
            return
        }
        dismissAnimation()
    }

    /**
     * x is used as an absolute left position, not as an offset from the anchor; y is added below
     * the anchor's bottom edge.
     */
    fun show(anchor: View, x: Int, y: Int) {
        showAnimation(anchor, x, y)
    }

    fun isShowing(): Boolean {
        return showing
    }

    override fun onClick(v: View) {
        if (v == enterView || v == enterIcon) {
            dismiss()
            // The fade-out starts first, so the click callback runs while the popup is still
            // fading and before onPopupDismiss.
            guideListener?.let { (it as DeepThinkGuidePopupListener).onGuideClick(v) }
        } else if (v == shadowLayout) {
            // 点击气泡本身不关闭
        } else {
            // The only other view with this listener is the container itself.
            dismiss()
        }
    }

    private fun showAnimation(anchor: View, xOffset: Int, yOffset: Int) {
        showing = true
        // The popup is removed and added again on every show, including a show made while it is
        // already showing.
        mWindowManager.removeLayerView(this)
        mWindowManager.addLayerView(this)
        // 新位置
        val anchorLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)

        // The position is set through the bubble's margins inside the container; for example, an
        // anchor at window y 300 with measured height 120, yOffset 16 and shadowSize 10 gives
        // topMargin 426.
        val shadowLp = shadowLayout.layoutParams as FrameLayout.LayoutParams
        shadowLp.leftMargin =
            xOffset - shadowSize
        shadowLp.topMargin =
            anchorLocation[1] + anchor.measuredHeight + yOffset - shadowSize
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(0f, 1f).also {
            // Alpha is set to 0 before the start, so every fade-in begins transparent, even after
            // an interrupted fade-out.
            shadowLayout.alpha = 0f
            it.addUpdateListener { animation: ValueAnimator -> fadeInUpdate(animation) }
            it.addListener(NoOpAnimatorListener())
            it.interpolator = DecelerateInterpolator()
            it.setDuration(FADE_IN_OR_OUT_DURATION_MS.toLong())
            it.start()
        }
        // onPopupShow fires at once, not when the fade-in ends.
        guideListener?.let { (it as DeepThinkGuidePopupListener).onPopupShow() }
    }

         private fun fadeInUpdate(animation: ValueAnimator) {
             val alpha = animation.animatedValue as Float
             shadowLayout.alpha = alpha
         }

    private fun dismissAnimation() {
        // Cleared before the fade, so isShowing reports false during the fade-out and later
        // dismiss calls return early.
        showing = false
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(1f, 0f).also {
            shadowLayout.alpha = 1f
            it.addUpdateListener { animation: ValueAnimator -> fadeOutUpdate(animation) }
            it.addListener(object : AnimatorListenerAdapter() {
                // Detaching waits for the fade-out to end, so the bubble stays on screen while it
                // fades.
                override fun onAnimationEnd(animation: Animator) {
                    mWindowManager.removeLayerView(this@HomeDeepThinkGuidePopup)
                    guideListener?.let { listener -> (listener as DeepThinkGuidePopupListener).onPopupDismiss() }
                }

                override fun onAnimationStart(animation: Animator) {}
            })
            it.interpolator = DecelerateInterpolator()
            it.setDuration(FADE_IN_OR_OUT_DURATION_MS.toLong())
            it.start()
        }
    }

         private fun fadeOutUpdate(animation: ValueAnimator) {
             val alpha = animation.animatedValue as Float
             shadowLayout.alpha = alpha
         }

    /**
     * Reads every colour and drawable again by resource name; the title, content, guide text and
     * logo icon share one text colour, and the enter text and enter icon share one accent colour.
     */
    fun onThemeChanged() {
        deepSeekIcon.setImageDrawable(ResourceUtil.getDrawable("pop_deepseek.png"))
        enterView.setTextColor(ResourceUtil.getColor("Quark_Blue", 1.0f))
        enterIcon.setColorFilter(ResourceUtil.getColor("Quark_Blue", 1.0f))
        enterIcon.setImageDrawable(ResourceUtil.getDrawable("home_deep_think_guide_enter.png"))
        shadowLayout.setLayoutBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White", 1.0f))
        titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f))
        deepSeekIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1.0f))
        contentView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f))
        guideView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f))
    }

    fun setOnGuideListener(onAiPickerListener: OnGuideListener?) {
        this.guideListener = onAiPickerListener
    }

    /**
     * The popup's callbacks (DeepThinkGuidePopupListener implements them).
     */
    interface OnGuideListener {
        fun onGuideClick(anchorView: View)
        fun onPopupShow()
        fun onPopupDismiss()
    }

    companion object {
        /**
         * The length of both the fade-in and the fade-out, in milliseconds.
         */
        private const val FADE_IN_OR_OUT_DURATION_MS = 100
    }
}
