/*
 * A draggable bottom panel that slides between a collapsed position, where only peekHeight stays
 * above the screen bottom, and fully expanded at translationY 0. Touches pass through
 * onInterceptTouchEvent, which takes over a vertical move once it passes the touch slop and the
 * subclass's shouldStartDrag agrees. onTouchEvent then moves the panel with the finger and reports
 * progress to onDrag and the slide listener. On release it picks a target from velocity and
 * position and hands it to animateTo, whose animation reports the new state through changeState.
 * Gesture state (downY, lastY, dragging, velocityTracker) is shared between the two touch
 * handlers.
 */
package com.talvovex.home.comment.base

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.alrivik.base.system.DeviceInfo3
import util.DimenUtil
import animation.CubicBezierInterpolator
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

abstract class AbsBottomSheetPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 拖拽状态
     */
    enum class State { COLLAPSED,  // 收起
        EXPANDED,    // 展开
        DRAGGING     // 拖动中
    }

    /**
     * 当前状态
     */
    var state: State = State.COLLAPSED
        private set

    // 触摸相关变量
    private var downY = 0f
    /**
     * downY stays fixed for the whole gesture, while lastY advances as moves are applied, so dy is
     * measured from the last applied position.
     */
    private var lastY = 0f
    private var dragging = false

    // 速度追踪器
    private var velocityTracker: VelocityTracker? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val maxFlingVelocity =
        ViewConfiguration.get(context).scaledMaximumFlingVelocity

    /**
     * 动画时长 250ms
     */
    private val animationDuration: Long = 250L

    // 展开/收起动画
    private var animator: ValueAnimator? = null

    // 状态变化监听器
    private var stateChangeListener: ((oldState: State, newState: State) -> Unit)? = null

    // 滑动进度监听器 (0-1)
    private var slideListener: ((slideOffset: Float) -> Unit)? = null

    /**
     * 阈值 单位px
     */
    val threshold:Int = defaultThreshold

    init {
        // 初始化配置
        val minFlingVelocity =
            ViewConfiguration.get(context).scaledMinimumFlingVelocity.toFloat()

        // 获取 height 属性
        attrs?.let {
            val styleable = intArrayOf(android.R.attr.height)
            val array = context.obtainStyledAttributes(it, styleable)
            array.recycle()
        }
    }

    /**
     * Defaults to 64dp in pixels. Every position calculation reads it live, so a new value takes
     * effect at the next drag or animation but does not move the panel by itself.
     */
    var peekHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics
    ).toInt()
        set(value) {
            if (field != value) {
            field = value
        }
    }


    /**
     * Notifies only on a real change, so the many DRAGGING calls during one drag are reported
     * once.
     */
    private fun changeState(newState: State) {
        val oldState = this@AbsBottomSheetPanel.state
        if (oldState != newState) {
            this@AbsBottomSheetPanel.state = newState
            this@AbsBottomSheetPanel.stateChangeListener?.invoke(oldState, newState)
        }
    }

    /**
     * 抽屉偏移量
     */
    private val slideOffset: Float
        get() {
            // Maps translationY to 1 when expanded and 0 when collapsed. Example: screen 2000,
            // peek 200 gives maxValue 1800, and translationY 900 gives progress 0.5 and offset
            // 0.5.
            val maxValue = DeviceInfo3.ScreenUtilHelper.getScreenHeight() - peekHeight
            val progress = translationY / maxValue
            return 1 - progress.coerceIn(0F, 1F)
        }

    /**
     * Only EXPANDED (translationY 0) and COLLAPSED (screen height minus peekHeight) have a resting
     * position; for DRAGGING it returns without doing anything.
     */
    private fun animateTo(
        targetState: State,
    ) {
        val endValue = when (targetState) {
            State.EXPANDED -> {
                0f
            }

            State.COLLAPSED -> {
                (DeviceInfo3.ScreenUtilHelper.getScreenHeight() - peekHeight).toFloat()
            }

            else -> return
        }

        // Already at the target: the state is set at once, with no animation and no slide
        // callback.
        if (endValue == translationY) {
            changeState(targetState)
            return
        }


        // cancel() also fires onAnimationEnd on the old animator, so its own target state is
        // reported before this one starts.
        animator?.cancel()
        animator = null
        animator = ValueAnimator.ofFloat(translationY, endValue).apply {
            duration = animationDuration
            interpolator = CubicBezierInterpolator(0.33f, 1f, 0.68f, 1f)


            // Each frame moves the panel and reports the offset, so listeners see values between 0
            // and 1 while it runs.
            addUpdateListener { anim ->
                val value = anim.animatedValue as Float
                translationY = value
                val slideOffset = slideOffset
                slideListener?.invoke(slideOffset)
            }

            // The state changes to the target only when the animation ends or is cancelled; until
            // then it keeps its previous value.
            addListener(
                CallbackAnimatorListener{
                    changeState(targetState)
                }
            )

            start()
        }

    }

    // 外部控制方法

    /**
     * 收起
     */
    fun collapse() {
        if (this@AbsBottomSheetPanel.state != State.COLLAPSED) {
            animateTo(State.COLLAPSED)
        }
    }

    /**
     * 展开
     */
    fun expand() {
        // Visibility is set on every call, even when the state is already EXPANDED and no
        // animation runs.
        this@AbsBottomSheetPanel.visibility = VISIBLE
        if (this@AbsBottomSheetPanel.state != State.EXPANDED) {
            animateTo(State.EXPANDED)
        }
    }

    /**
     * Called on each move that actually shifts the panel, with the slide offset (0 collapsed, 1
     * expanded) and the move event.
     */
    abstract fun onDrag(progress: Float, event: MotionEvent)

    /**
     * Asked during interception with the distance moved since lastY; positive means the finger
     * moved down. Returning false leaves the gesture to the children.
     */
    abstract fun shouldStartDrag(dy: Float): Boolean

    fun isCollapsed(): Boolean = this@AbsBottomSheetPanel.state == State.COLLAPSED
    fun isExpanded(): Boolean = this@AbsBottomSheetPanel.state == State.EXPANDED

    // 生命周期
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val absBottomSheetPanel = this@AbsBottomSheetPanel
        // Posted so it runs on a later pass. It sets state directly, bypassing changeState so the
        // listener hears nothing, and parks the panel at the collapsed position.
        absBottomSheetPanel.post {
            val parentHeight = absBottomSheetPanel.height

            absBottomSheetPanel.state = State.COLLAPSED
            absBottomSheetPanel.translationY =
                DeviceInfo3.ScreenUtilHelper.getScreenHeight() - absBottomSheetPanel.peekHeight.toFloat()

        }
    }

    /**
     * 移动超过 touchSlop 且子类允许拖动时拦截事件，开始拖动
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!this@AbsBottomSheetPanel.isEnabled) return false
        // 收起状态下向下移动时不拦截
        if (this@AbsBottomSheetPanel.state == State.COLLAPSED
            && ev.actionMasked == MotionEvent.ACTION_MOVE
            && ev.rawY - downY > 0
        ) return false

        when (ev.actionMasked) {
            // Stopping the settle animation leaves the panel where it is, but the cancelled
            // animator still reports its target state. An existing tracker is cleared and reused.
            MotionEvent.ACTION_DOWN -> {
                // 记录按下位置
                downY = ev.rawY
                lastY = downY
                // 停止动画
                animator?.cancel()
                animator = null
                // 初始化速度追踪
                velocityTracker?.clear() ?: run {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker?.addMovement(ev)
                // 这里不拦截
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                val y = ev.rawY
                val slop = touchSlop.toFloat()

                // The total travel from downY must pass the slop, and the subclass judges the
                // direction from lastY. Returning true sends the children a cancel and routes the
                // rest of the gesture to onTouchEvent.
                if (abs(y - downY) > slop && shouldStartDrag(y - lastY)) {
                    dragging = true
                    lastY = y
                    velocityTracker?.addMovement(ev)
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }

        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!this@AbsBottomSheetPanel.isEnabled) return false

        // The tracker is null unless onInterceptTouchEvent created it at DOWN; when it is null,
        // this call is skipped.
        velocityTracker?.addMovement(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下位置
                downY = event.rawY
                lastY = downY
            }

            MotionEvent.ACTION_MOVE -> {
                val currentY = event.rawY
                val dy = currentY - lastY

                // 如果还没开始拖动，检查是否应该开始
                if (!dragging) {
                    // Reached when this view gets the moves without interception; here dragging
                    // starts on slop alone, without asking shouldStartDrag.
                    val totalDy = currentY - downY
                    if (abs(totalDy) > touchSlop) {
                        dragging = true
                    }
                }

                if (dragging) {
                    // 计算新位置
                    val newY = translationY + dy
                    val maxDown = DeviceInfo3.ScreenUtilHelper.getScreenHeight() - peekHeight
                    // Clamped to [0, screen height minus peekHeight]. Example: screen 2000, peek
                    // 200, translationY 1750 and dy 100 give 1850, which is clamped to 1800.
                    val newTranslationY = max(0f, min(maxDown.toFloat(), newY))
                    if (newTranslationY != translationY) {
                        translationY = newTranslationY
                        changeState(State.DRAGGING)

                        val slideOffset = slideOffset
                        onDrag(slideOffset,event)
                        // 通知滑动进度
                        slideListener?.invoke(slideOffset)

                        // lastY advances only when the panel moved. After the panel hits a bound,
                        // the finger must travel back past where it stopped before the panel
                        // follows again.
                        lastY = currentY
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false

                    // 计算速度
                    velocityTracker?.computeCurrentVelocity(500, maxFlingVelocity.toFloat())
                    // Velocity is in pixels per 500 ms, capped at maxFlingVelocity, and any
                    // downward speed collapses. Otherwise the panel expands once it sits more than
                    // defaultThreshold above the collapsed position. With screen 2000 and peek
                    // 200, collapsed is 1800, so with a 15px threshold a release at 1700 expands
                    // and one at 1790 collapses.
                    val velocityY = velocityTracker?.yVelocity ?: 0F

                    // 根据速度和位置决定目标状态
                    val newState = when {
                        // 向下滑动时收起
                        velocityY > 0 -> State.COLLAPSED
                        // 过了阈值 展开
                        translationY < DeviceInfo3.ScreenUtilHelper.getScreenHeight() - peekHeight - defaultThreshold -> State.EXPANDED
                        // 平时收起
                        else -> State.COLLAPSED
                    }
                    // Every move that shifts the panel sets state to DRAGGING, so COLLAPSED here
                    // means the drag never moved it, and the panel stays collapsed.
                    val firstState = if (state == State.COLLAPSED) State.COLLAPSED else newState
                    // 执行状态转换
                    animateTo(firstState)
                }
                // 移除回收
                velocityTracker?.recycle()
                velocityTracker = null
            }

            else -> return super.onTouchEvent(event)
        }

        // Every handled action is consumed, so this view keeps the gesture once it has received
        // the DOWN.
        return true
    }

    /**
     * 设置状态变化监听器
     */
    fun setOnStateChangeListener(listener: (oldState: State, newState: State) -> Unit) {
        // Only one listener is kept; each call replaces the previous one.
        stateChangeListener = listener
    }

    /**
     * 设置滑动进度监听器
     */
    fun setOnSlideListener(listener: (slideOffset: Float) -> Unit) {
        // Only one listener is kept; each call replaces the previous one.
        slideListener = listener
    }

    companion object{
        /**
         * The release threshold read by onTouchEvent; the public threshold property holds the same
         * value.
         */
        private val defaultThreshold = DimenUtil.dpToPx(5)
    }
}
