/*
 * Full-screen input window that slides an input bar up from the bottom over a black mask, focuses
 * its editor and raises the soft keyboard, then slides the bar back out and pops itself from
 * WindowManager2. onShow places the bar off-screen and posts playEnterAnimation, whose end
 * listener shows the keyboard; playExitAnimation runs the reverse and pops the window once the
 * move ends. While the window is in state 2 the bottom bar's bottom margin follows the keyboard
 * height, through window insets on Android R and later or a global layout listener before it, and
 * state 5 removes that tracking. Show and dismiss events go to eventListener, and onShow and
 * onDismiss set state to AFTER_POP_IN and AFTER_POP_OUT.
 */
package com.alrivik.feature.searchpage.main.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.alrivik.brarelor.component.input.AiEditText
import com.alrivik.brarelor.component.input.FullScreenInputBarLayout
import com.alrivik.brarelor.view.AiIconLayout
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowStateListener
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.SoftInputController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil

import chat.input.bar.InputConfig

import searchtext.SearchTextWatcher

import util.DimenUtil

import mathutil.DimenUtils

import kotlin.math.abs

/**
 * 全屏输入窗口实现
 *
 * 该窗口包含输入栏布局, 负责入场/退场动画与键盘适配
 */
@SuppressLint("ViewConstructor")
class FullScreenInputWindow(
    context: Context,
    private val windowManager: WindowManager2,
    private val activity: Activity,
    private val bizContext: ChatContext,
    private val hint: String
) : AbsWindow(context), ChatWindowState {
    /**
     * Soft keyboard helper bound to the host activity and this window; EnterAnimationListener uses
     * it to show the keyboard once the bar has slid in.
     */
    internal val inputHelper = SoftInputController(activity, this, null)
    /**
     * Passed to eventListener.setShown by onDismiss and then reset to false, so each dismissal
     * reports only what was set since the previous one.
     */
    @JvmField
    internal var dismissFlag = false
    internal val inputBarLayout = FullScreenInputBarLayout(context, hint = hint)
    /**
     * Starts as UNINIT until onShow or setState changes it; getState returns this value.
     */
    private var state: WindowStateListener.State = WindowStateListener.State.UNINIT
    val fullScreenEditor: AiEditText
            get() = editor
    val send: AiIconLayout
            get() = sendIcon
    /**
     * Child views of inputBarLayout are taken once at construction, so the theme and keyboard code
     * always work on the same instances.
     */
    private val sendIcon: AiIconLayout = inputBarLayout.ivSend
    private val editor: AiEditText = inputBarLayout.etEditor
    private val clearIcon: TextView = inputBarLayout.ivClear
    private val bottomBar = inputBarLayout.llBottomBar
    private val foldIcon: AiIconLayout = inputBarLayout.ivFoldScreen

    /**
     * Mask colour while the window is fully shown: black with alpha 0x80, about half opaque; the
     * animations instead drive the mask through blendMaskColor between progress 0 and 0.5.
     */
    val endColor = Color.parseColor("#80000000")
    val startColor: Int
            get() = 0
    /**
     * Shared by the enter and exit animations, in milliseconds.
     */
    private val animDuration = 300L
    /**
     * Kept so that state 5 can remove the same listener that state 2 added before Android R.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        setSingleTop(false)
        setTransparent(true)
        setStatusBarShow(false)
        setEnableSwipeGesture(true)
        // The status bar strip and the container both get the mask colour so the whole area around
        // the bar is covered evenly.
        statusBarParam.setBackgroundColor(endColor)

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        // A 44 dp top padding leaves a strip of mask above the input bar; the other paddings are
        // kept as they are.
        layerContainer.setPadding(
            layerContainer.paddingLeft,
            DimenUtil.dpToPx(44.0f),
            layerContainer.paddingRight,
            layerContainer.paddingBottom
        )
        layerContainer.addView(inputBarLayout, layoutParams)
        layerContainer.setBackgroundColor(endColor)

        sendIcon.setOnClickListener(SendClickListener(this))
        editor.addTextChangedListener(SearchTextWatcher(this))
        editor.addTextChangedListener(AddMorePageData(this))
        // Applies theme colours once at construction; later theme switches call it again.
        onThemeChanged()
    }

    override fun removeStateListener(listener: WindowStateListener) {
        // 全屏输入面板作为独立窗口，不向外广播状态变化。
    }

    override fun addStateListener(listener: WindowStateListener) {
        // 全屏输入面板作为独立窗口，不向外广播状态变化。
    }

    fun getActivity(): Activity = activity
    fun getBizContext(): ChatContext = bizContext

    /**
    * 获取输入提示文案。
    */
    fun getHint(): String = hint

    /**
    * 获取当前窗口的最新状态。
    */
    override fun getState(): WindowStateListener.State = state

    fun setState(state: WindowStateListener.State) {
        this.state = state
    }

    /**
    * 返回所属的 WindowManager2。
    */
    fun getWindowManager(): WindowManager2 = windowManager

    /**
    * 设置编辑框内容，并将光标移到末尾。
    */
    fun setContent(content: String) {
        val text = editor
        text.setText(content)
        // Moves the cursor after the last character; if the editor has no text object the
        // selection falls back to 0.
        text.setSelection(text.text?.length ?: 0)
    }

    fun setFullScreenWindowEventListener(fullScreenWindowEventListener: InputConfig.Callback2?) {
        eventListener = fullScreenWindowEventListener
    }

    /**
    * 当窗口真正显示时触发，用于聚焦输入框并播放入场动画。
    */
    fun onShow() {
        setState(WindowStateListener.State.AFTER_POP_IN)
        // 使用 post 在输入框布局完成后再请求焦点
        editor.post {
            editor.requestFocus()
        }
        eventListener?.show()

        // 初始位置放在屏幕底部之外，背景蒙层透明
        val screenHeight = getScreenHeight().toFloat()
        // Starting one screen height below its resting place keeps the bar out of view until
        // playEnterAnimation moves it to 0; with no context getScreenHeight gives 0 and the bar
        // starts in place.
        inputBarLayout.translationY = screenHeight
        // Clearing both mask layers here lets the enter animation fade them in from fully
        // transparent.
        statusBarParam.setBackgroundColor(Color.TRANSPARENT)
        layerContainer.setBackgroundColor(Color.TRANSPARENT)

        // 布局完成后播放入场动画
        inputBarLayout.post { playEnterAnimation() }
    }

    /**
    * 处理窗口关闭时的收尾，清理编辑器焦点并复位显隐标记。
    */
    fun onDismiss() {
        setState(WindowStateListener.State.AFTER_POP_OUT)
        editor.clearFocus()
        eventListener?.setShown(dismissFlag)
        dismissFlag = false
    }

    /**
    * 与宿主 Window 的事件桥接回调，将显示/关闭等事件透传给外部。
    */
    @JvmField
    var eventListener: InputConfig.Callback2? = null


    /**
     * 主题切换时刷新文字颜色、图标与背景
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        val textColor = ResourceUtil.getColor("Text_Black")
        editor.setTextColor(textColor)
        
        // Hint and icon colours use a different resource key in night mode.
        val hintColor = ResourceUtil.getColor(if (ResourceUtil.isNightMode()) "Text_Grey3" else "Default_Grey20")
        editor.setHintTextColor(hintColor)

        val iconColor = ResourceUtil.getColor(if (ResourceUtil.isNightMode()) "Default_Grey50" else "Default_Grey80")
        clearIcon.setTextColor(iconColor)
        foldIcon.ivIcon.setImageDrawable(
            ResourceUtil.getDrawable(if (ResourceUtil.isNightMode()) "full_screen_edit_ic_fold_dark.png" else "full_screen_edit_ic_fold.png")
        )

        // 顶部圆角背景
        val cornerRadius = ResourceUtil.dpToPxFloat(16f)
        // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // two top corners get the 16 dp radius.
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f
            )
            setColor(ResourceUtil.getColor("OnPage_Bg_White"))
        }

        // A new drawable is built on each theme change so the page background colour follows the
        // current theme.
        inputBarLayout.background = backgroundDrawable
    }

    override fun onWindowStateChange(state: Byte) {
        super.onWindowStateChange(state)
        val bottomContainer: View = bottomBar
        val inputBar: View = inputBarLayout

        when (state) {
            // In state 2 the bottom bar is lifted above the keyboard; Android R and later read the
            // IME inset, older versions measure the visible display frame.
            2.toByte() ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ViewCompat.setOnApplyWindowInsetsListener(inputBar) { _, insets ->
                        val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                        val currentMargin = (bottomContainer.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin ?: 0
                        if (keyboardHeight != currentMargin) { // 只有在高度变化时才启动动画
                            // Animates the margin over 250 ms from its current value to the
                            // keyboard height, for example from 0 to 800 when the keyboard opens
                            // and from 800 back to 0 when it closes.
                            val animator = ValueAnimator.ofInt(currentMargin, keyboardHeight)
                            animator.duration = 250
                            animator.addUpdateListener { updateAnimator ->
                                if (bottomContainer.isAttachedToWindow) {
                                    val params = bottomContainer.layoutParams as ConstraintLayout.LayoutParams
                                    params.bottomMargin = updateAnimator.animatedValue as Int
                                    bottomContainer.layoutParams = params
                                }
                            }
                            animator.addListener(KeyboardAnimatorListener(keyboardHeight, this@FullScreenInputWindow))
                            animator.start()
                        }
                        // Returns CONSUMED to mark the insets as handled by this listener.
                        WindowInsetsCompat.CONSUMED
                    }
                    // Asks for a fresh inset dispatch so the listener runs right away, not only at
                    // the next keyboard change.
                    ViewCompat.requestApplyInsets(inputBar)
                } else {
                    globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                        // Layout passes before the bar has a height are skipped.
                        if (inputBar.height > 0) {
                            val rect = Rect()
                            inputBar.getWindowVisibleDisplayFrame(rect)
                            // The gap between the bar's bottom and the visible frame's bottom is
                            // taken as the keyboard height, e.g. bar bottom 2000 and visible
                            // bottom 1200 give a margin of 800; abs keeps it non-negative.
                            val keyboardHeight = abs(inputBar.bottom - rect.bottom)
                            (bottomContainer.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                                // On this path the margin is set directly on each layout pass,
                                // without animation.
                                this.bottomMargin = keyboardHeight
                                bottomContainer.layoutParams = this
                            }
                        }
                    }
                    bottomContainer.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
                }
            // State 5 detaches whichever keyboard tracking state 2 installed for this Android
            // version.
            5.toByte() ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ViewCompat.setOnApplyWindowInsetsListener(inputBar, null)
                } else if (globalLayoutListener != null) {
                    bottomContainer.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
                }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }

    /**
    * 播放全屏输入层的退出动画：下移并淡出，同时渐变背景蒙层。
    */
    fun playExitAnimation() {
        val bottomContainer: View = inputBarLayout
        // Returns early when the bar is already fully faded out.
        if (bottomContainer.alpha == 0f) return

        val screenHeight = getScreenHeight().toFloat()

        val translateAnimator = bottomContainer.animate()
            .translationY(screenHeight) // 使用屏幕高度作为收起位移
            .alpha(0f)
            .setDuration(animDuration).setInterpolator(AccelerateInterpolator())

        // The mask fades from progress 0.5 back to fully transparent black alongside the move; it
        // starts at once, just before translateAnimator.start.
        val colorAnimator = ValueAnimator.ofFloat(0.5f, 0f).apply {
            duration = animDuration
            addUpdateListener { updateMaskColor(it.animatedValue as Float, 0) }
            start()
        }

        // View.animate returns the view's shared ViewPropertyAnimator, so the listener is cleared
        // on end or cancel to keep it from firing on later animations of the same view.
        translateAnimator.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束后通知 WindowManager2 移除窗口
                getWindowManager().popWindow(false)
                translateAnimator.setListener(null)
            }
            override fun onAnimationCancel(animation: Animator) {
                translateAnimator.setListener(null)
            }
            override fun onAnimationRepeat(animation: Animator) {}
        })
        translateAnimator.start()
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(): Int {
        // Returns 0 when there is no context or resources, which makes both slide animations move
        // by 0.
        return context?.resources?.displayMetrics?.heightPixels ?: 0
    }

    /**
    * 根据动画进度计算当前透明度颜色，驱动蒙层渐变。
    */
    private fun updateMaskColor(progress: Float, endColor: Int) {
        val maskColor = blendMaskColor(progress, endColor)
        statusBarParam.setBackgroundColor(maskColor)
        layerContainer.setBackgroundColor(maskColor)
    }

    private fun blendMaskColor(progress: Float, endColor: Int): Int {
        val clampedProgress = progress.coerceIn(0f, 1f)
        // For progress 0.5, 0.5 * 255 = 127.5 is rounded by DimenUtils.round; progress outside
        // 0..1 is clamped first, so the alpha stays within one byte.
        val alpha = DimenUtils.round(clampedProgress * 255)
        // The alpha fills the top byte and only the RGB bits of endColor are kept; with endColor 0
        // the result is black at that alpha.
        return (alpha shl 24) or (endColor and 0x00FFFFFF)
    }

    /**
     * 播放输入面板的入场动画。
     *
     * 从底部上移并淡入，同时渐变背景蒙层。动画结束后调起软键盘。
     */
    private fun playEnterAnimation() {
        // 先将透明度置 0，再淡入
        inputBarLayout.alpha = 0f

        // Starts from the current translationY, which onShow set to the screen height, and ends at
        // the resting position 0.
        val translationY = ObjectAnimator.ofFloat(inputBarLayout, View.TRANSLATION_Y, inputBarLayout.translationY, 0f)
        val alpha = ObjectAnimator.ofFloat(inputBarLayout, View.ALPHA, inputBarLayout.alpha, 1f)
        // The mask runs from transparent to progress 0.5, which is where playExitAnimation starts
        // its fade.
        val colorAnimator = ValueAnimator.ofFloat(0f, 0.5f).apply {
            addUpdateListener { animation ->
                updateMaskColor(animation.animatedValue as Float, 0)
            }
        }

        AnimatorSet().apply {
            playTogether(translationY, alpha, colorAnimator)
            // Duration and interpolator set on the AnimatorSet apply to all three child animators.
            duration = animDuration
            interpolator = DecelerateInterpolator()
            addListener(EnterAnimationListener(this@FullScreenInputWindow))
            start()
        }
    }

    private class EnterAnimationListener(
        private val window: FullScreenInputWindow
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            val currentWindow = window

            // 动画结束后调起软键盘
            currentWindow.inputHelper.showSoftInput(currentWindow.fullScreenEditor, null)
        }
    }

    /**
     * 计算光标所在行的矩形区域；没有布局或选区时返回整个编辑框区域。
     */
    internal fun getCursorVisibleRect(text: EditText): Rect {
        return Rect().apply {
            // Layout is null before the editor's first layout pass, so the whole editor area is
            // returned.
            if (text.layout == null) {
                set(0, 0, text.width, text.height)
            } else {
                val selectionStart = text.selectionStart
                // selectionStart is negative when there is no selection.
                if (selectionStart < 0) {
                    set(0, 0, text.width, text.height)
                } else {
                    // Gives a 10 px wide strip at the left edge spanning the cursor's line, e.g.
                    // the second line of 50 px lines gives top 50 and bottom 100.
                    val line = text.layout.getLineForOffset(selectionStart)
                    set(0, text.layout.getLineTop(line), 10, text.layout.getLineBottom(line))
                }
            }
        }
    }
}
