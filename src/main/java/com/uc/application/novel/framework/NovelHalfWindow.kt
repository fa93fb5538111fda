/*
 * Bottom-anchored panel window: the init block configures a transparent, blurred window without a
 * status bar or push and pop animations, then installs the View passed as "layout". Showing and
 * closing pair a 300 ms change of the black background alpha between 0 and 128 with an animation
 * on the content, and finishing also runs the "onDismiss" callback from params. Theme changes run
 * every Runnable in the "themeEvent" list.
 */
package com.uc.application.novel.framework

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import app.util.BarHeightUtils
import com.bririlin.browser.R
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import lifecycle.DataMap

/**
 * 半窗口
 */
open class NovelHalfWindow(
    context: Context?,
    windowManager: WindowManager2?,
    params: DataMap?
) : AbsNovelWindow(
    context,
    windowManager,
    params
) {
    /**
     * Declared above init so its null initializer runs first; if moved below init, it would
     * overwrite the view set by setLayoutView in the init block.
     */
    private var layoutView: View? = null
    private val themeEvents: List<*>?

    companion object {
        const val DEFAULT_ANIM_VALUE = 0
    }

    init {
        themeEvents = params?.getObject("themeEvent").let { if (it is List<*>) it else null }
        setStatusBarShow(false)
        setBackgroundColorId(DEFAULT_ANIM_VALUE)
        setTransparent(true)
        setSingleTop(false)
        setEnableBlurBackground(true)
        setPushAnimation(R.anim.view_none)
        setPopAnimation(R.anim.view_none)

        (params?.getObject("layout") as? View)?.let { view ->
            setLayoutView(view)
        }
    }

    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            (params?.getObject("onDismiss") as? Function0<*>)?.invoke()
            // Reverses the fade-in, lowering the black background's alpha from 128 to 0 over 300
            // ms.
            val animator = ValueAnimator.ofInt(128, 0)
            animator.duration = 300
            animator.addUpdateListener(BackgroundFadeOutListener(this))
            animator.start()
            // An absent or zero "popOutAnim" falls back to the default bottom-out animation.
            var animResId = params?.getInt("popOutAnim", 0) ?: 0
            if (animResId == 0) {
                animResId = R.anim.anim_dialog_push_bottom_out
            }
            if (animResId != 0) {
                val animation = AnimationUtils.loadAnimation(context, animResId)
                layoutView?.startAnimation(animation)
                layoutView?.visibility = View.GONE
            }
        }
    }

    fun setLayoutView(view: View) {
        layoutView = view
        // 防止点击到下层界面
        view.isClickable = true
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM
        // Keeps the panel below the status bar even when its content is taller than the space
        // available.
        layoutParams.topMargin = BarHeightUtils.getStatusBarHeight()
        view.layoutParams = layoutParams
        val layerContainer = layerContainer
        layerContainer?.apply {
            // The content view is clickable, so this listener only receives taps on the dimmed
            // area around it.
            setOnClickListener(HalfWindowCloseClickListener(this@NovelHalfWindow))
            addView(layoutView)
        }

        // 背景渐变动画
        val animator = ValueAnimator.ofInt(0, 128)
        animator.duration = 300
        animator.addUpdateListener(BackgroundFadeInListener(this))
        animator.start()
        // An absent or zero "pushInAnim" falls back to the default bottom-in animation.
        var animResId = params?.getInt("pushInAnim", 0) ?: 0
        if (animResId == 0) {
            animResId = R.anim.anim_dialog_push_bottom_in
        }
        if (animResId != 0) {
            val animation = AnimationUtils.loadAnimation(context, animResId)
            layoutView?.startAnimation(animation)
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        themeEvents?.forEach { (it as? Runnable)?.run() }
    }
}
