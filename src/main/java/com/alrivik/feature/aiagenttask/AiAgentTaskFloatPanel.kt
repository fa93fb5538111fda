/*
 * Shows a draggable floating panel for an AI task, with a title, an optional looping Lottie
 * animation and a status icon, that can collapse into a narrow tab docked at the left or right
 * edge. A tap on the expanded content either closes the panel or sends a message to open the task
 * window, and a tap on the docked tab expands it again. Folding and expanding are each two 300 ms
 * translationX animations: the first slides the container fully off the edge, then content and tab
 * visibility and the shadow corners are swapped, and the second slides back until only the tab or
 * the whole panel shows. displayState, isOnRight, isOnLeftEdge and isStagPending are shared by the
 * fold methods, the layout callbacks and a main-looper auto-fold timer that only starts while the
 * panel is expanded.
 */
package com.alrivik.feature.aiagenttask

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.StaticLayout
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.floatview.BaseFloatPageView
import com.alrivik.feature.webwindow.ToolbarStyleHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.ucweb.common.util.msg.MessageDef
import dimen.DimenUtil
import fv2.KeyValueStore
import viewhelper.ViewHelper2
import ln2.ToolbarLottieData
import cms.CmsConfig
import messagebus.MessageBus
import kotlin.math.abs

/**
 * Minimum gap in milliseconds between two touches that handleTouch acts on; a call arriving within
 * 800 ms of the last handled one is ignored.
 */
private const val DEBOUNCE_TIME = 800L

/**
 * AI任务悬浮窗
 */
class AiAgentTaskFloatPanel(context: Context, val entry: String, val serverId: String?) :
    BaseFloatPageView(context) {
    /**
     * Views are looked up once in init and kept nullable; most uses go through safe calls, so a
     * missing id skips that step.
     */
    private var contentLayout: ConstraintLayout? = null
    private var iconView: ImageView? = null
    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var contentShadow: ShadowLayout? = null
    private var blueDotView: View? = null
    /**
     * Narrow tab shown in place of contentLayout while folded; its visibility is what
     * isStagVisible tests.
     */
    private var stagLayout: ConstraintLayout? = null
    private var stagIconView: ImageView? = null
    private var lottieView: LottieAnimationViewEx? = null

    /** 当前面板状态 */
    var displayState = DISPLAY_STATE_IDLE
        /**
         * Written only by the fold and expand paths and by the first layout; scheduleAutoFold and
         * autoFold act only while it is DISPLAY_STATE_IDLE.
         */
        private set

    /** 当前的面板是否是吸咐左边 */
    private var isOnLeftEdge = false

    /**
     * Starts at 0, so the first touch is always far enough from it to pass the debounce.
     */
    private var lastEventTime = 0L

    /**
     * mContainer must already be set by createContainerView when this runs, because it is added
     * and searched here. The container is 92 dp high, DEFAULT_RIGHT_MAX of 40 dp is the gap kept
     * above the bottom in onLayout and adjustPosition, and the two negative values are the
     * visible-margin limits handed to the base class.
     */
    init {
        mContainerHeight = DimenUtil.dpToPx(92F)
        MY_MIN_MARGIN_VISIBLE = -DimenUtil.dpToPx(80F)
        MY_MIN_MARGIN_Y_VISIBLE = -DimenUtil.dpToPx(20F)
        DEFAULT_RIGHT_MAX = DimenUtil.dpToPx(40F)
        addView(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT, mContainerHeight)

        contentLayout = mContainer.findViewById(R.id.constraintLayout)
        iconView = mContainer.findViewById(R.id.icon_imageView)
        closeView = mContainer.findViewById(R.id.close_imageView)
        titleView = mContainer.findViewById<TextView>(R.id.title_textView)?.apply {
            // Sizing in raw pixels from 12 dp keeps the title from following the system font
            // scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(12F).toFloat())
        }
        subtitleView = mContainer.findViewById(R.id.subtitle_textView)
        contentShadow = mContainer.findViewById(R.id.sl_content)
        blueDotView = mContainer.findViewById(R.id.blue_dot)
        stagLayout = mContainer.findViewById(R.id.stag_layout)
        stagIconView = mContainer.findViewById(R.id.right_stag_imageView)
        // Loops forever from the first frame. Playback is started by requestPlay in updateTask and
        // resumed by playLottieIfVisible.
        lottieView = mContainer.findViewById<LottieAnimationViewEx>(R.id.lottieView).apply {
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
        }
        // Colors are resolved by name here; applyTheme is public, so it can be called again later
        // to re-color the views.
        applyTheme()
    }

    /**
     * Inflated with no parent, so the root's own layout params are unused; the size comes from the
     * addView call in init (wrap content by mContainerHeight).
     */
    override fun createContainerView(context: Context?) {
        mContainer =
            LayoutInflater.from(context).inflate(R.layout.ai_agent_task_panel, null)
    }

    /**
     * Routes a tap by raw screen coordinates. The first argument to reportEntryClose is true only
     * for the close icon; opening the window and expanding the tab both report false.
     */
    override fun handleTouch(event: MotionEvent?) {
        val nowTime = System.currentTimeMillis()
        if (abs(nowTime - lastEventTime) < DEBOUNCE_TIME) {
            return
        }
        lastEventTime = nowTime
        // The debounce stamp is set before this check, so a null event still starts a new 800 ms
        // window.
        event ?: return
        val x = event.rawX
        val y = event.rawY
        // Expanded versus folded is judged by contentLayout visibility, which the fold animations
        // change only when their first slide ends.
        if (contentLayout?.visibility == View.VISIBLE) {
            if (ViewHelper2.isPointInView(contentLayout, x, y)) {
                if (ViewHelper2.isPointInView(closeView, x, y)) {
                    dismiss()
                    if (entry == "home") {
                        // One-time flag: the toolbar animation message is sent only the first time
                        // the home panel is closed, and later closes go straight to onPanelClosed.
                        val shown = KeyValueStore.getBoolean(
                            shownFlagKey, false
                        )
                        if (!shown) {
                            KeyValueStore.putBoolean(
                                shownFlagKey, true
                            )
                            // The asset path depends on whether the toolbar shows text labels, and
                            // the same path is used as both primary and backup.
                            val lottieBackUrl =
                                if (ToolbarStyleHelper.instance.isShowText()) PERSONAL_TOOLBAR_WITH_TEXT_LOTTIE_BACK_URL else PERSONAL_TOOLBAR_LOTTIE_BACK_URL
                            val lottieData = ToolbarLottieData()
                            lottieData.id = "usercenter_strong"
                            lottieData.type = 1
                            lottieData.lottiePath = lottieBackUrl
                            lottieData.lottieBackupPath = lottieBackUrl
                            lottieData.autoPlay = true
                            lottieData.loop = true
                            lottieData.showOnce = true
                            lottieData.replaceIcon = true
                            // The click target depends only on CloudDriveHelper.isUserCenterInTab(); both branches
                            // open the same page with a different module parameter.
                            lottieData.clickUrl = if(CloudDriveHelper.isUserCenterInTab()) "http://www.app-portal.example?qk_biz=user_center&qk_module=user_center_tab" else "http://www.app-portal.example?qk_biz=user_center&qk_module=user_center_bottom_bar"
                            // The toolbar data travels as the message object; replaceIcon and
                            // showOnce are set on it for whoever handles MSG_APPLY_TOOLBAR_LOTTIE.
                            MessageBus.getInstance()
                                .sendMessage(MessageDef.MSG_APPLY_TOOLBAR_LOTTIE, 0, 0, lottieData)
                        }
                        // Only the home entry notifies AiAgentTaskManager; other entries just
                        // dismiss and report.
                        AiAgentTaskManager.onPanelClosed()
                    }
                    AiTaskStatReporter.reportEntryClose(true, entry, displayState)
                } else {
                    // A tap anywhere else on the content opens the task window for this serverId
                    // and entry and hides the blue dot.
                    val entryConfig = AiTaskEntryConfig(serverId, entry)
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_AI_AGENT_TASK_WINDOW, 0, 0, entryConfig)
                    blueDotView?.visibility = View.GONE
                    AiTaskStatReporter.reportEntryClose(false, entry, displayState)
                }
            }
        } else {
            // 如果当前是折叠状态，点击的时候，就展开
            if (isStagVisible()) {
                AiTaskStatReporter.reportEntryClose(false, entry, displayState)
                // foldPanel expands the panel despite its name; passing true clears isStagPending,
                // tells the listener false and restarts the auto-fold timer.
                foldPanel(true)
            }
        }
    }

    /**
     * The auto-fold timer runs only while the page is resumed; pausing clears it and resuming
     * starts a new full delay.
     */
    override fun onResumed() {
        scheduleAutoFold()
    }

    override fun onPaused() {
        cancelAutoFold()
    }

    override fun isFoldEnabled(): Boolean {
        return false
    }

    /**
     * Lets the panel be pushed 20 dp past either edge: negative toward the left, positive toward
     * the right. At a density of 3 that is -60 px and 60 px.
     */
    override fun getCanStayOnLeftEdgeDistance(): Int {
        return -DimenUtil.dpToPx(STAY_ON_EDGE_DISTANCE)
    }

    override fun getCanStayOnRightEdgeDistance(): Int {
        return DimenUtil.dpToPx(STAY_ON_EDGE_DISTANCE)
    }

    fun getContainer(): View {
        return mContainer
    }

    override fun onDragStart() {
        // Set on every drag start; onDragEnd then recomputes it from where the panel ends up.
        isOnLeftEdge = true
    }

    override fun onDragEnd() {
        // Compares the container's center with the panel's center. Example: panel 1080 px wide,
        // container 400 px at translationX 200 gives 200 + 200 = 400 < 540, so it counts as on the
        // left edge.
        isOnLeftEdge = mContainer.translationX + mContainer.measuredWidth / 2f < measuredWidth / 2f
    }

    fun applyTheme() {
        closeView?.setImageDrawable(
            ResourceUtil.getDrawable("home_agent_task_close.png")
        )
        closeView?.setColorFilter(ResourceUtil.getColor("Text_Grey3"))
        iconView?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        subtitleView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        stagIconView?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        contentShadow?.setShadowBgColor(
            ResourceUtil.getColor("Icon_White")
        )
        // Invalidated explicitly so the new shadow background color is drawn.
        contentShadow?.invalidate()
        blueDotView?.let {
            // The blue dot gets 3 dp rounded corners on all four sides.
            it.background = ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPx(3F), DimenUtil.dpToPx(3F), DimenUtil.dpToPx(
                    3F
                ), DimenUtil.dpToPx(3F), ResourceUtil.getColor("Icon_Blue")
            )
        }
        // Reloads the day or night animation, but only if the Lottie view is currently visible.
        updateLottieTheme()
    }

    override fun onRelease() {
        // beforeRelease runs before the base release.
        beforeRelease()
        super.onRelease()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attach is skipped; only later re-attaches of the home panel restart the timer,
        // and scheduleAutoFold still does nothing unless the panel is expanded.
        if (isFirstAttach) {
            isFirstAttach = false
            return
        }
        if (entry == "home") {
            scheduleAutoFold()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A non-home panel that is expanded when detached is folded at once as an auto fold, to
        // the side it sits on; the home panel only stops its timer.
        if (entry != "home") {
            cancelAutoFold()
            if (displayState == DISPLAY_STATE_IDLE) {
                if (isOnLeftEdge) {
                    foldToLeft(false)
                } else {
                    foldToRight(false)
                }
            }
        } else {
            cancelAutoFold()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // On the first layout with mapInit set, the panel is placed already folded on the right
        // without animation, in the same state foldToRight leaves.
        val stagWidth = stagWidth
        if (mapInit) {
            mapInit = false
            // init 和 第一次进入的时候判断一下状态，需要折叠
            isStagPending = true
            isOnRight = true
            // Marked as a manual fold with isStagPending set, so updateTask will not auto-expand
            // it and scheduleAutoFold will not start.
            displayState = DISPLAY_STATE_MANUAL_FOLD
            // 先关闭拖动
            setEnableDrag(false)
            stagLayout?.visibility = View.VISIBLE
            contentLayout?.visibility = View.INVISIBLE
            contentShadow?.setCornerRadii(
                smallRadius,
                largeRadius,
                smallRadius,
                largeRadius
            )
            (stagLayout?.layoutParams as FrameLayout.LayoutParams).apply {
                // START gravity puts the tab on the container's left side, which is the part left
                // on screen when docked right.
                gravity = Gravity.START
                stagLayout?.layoutParams = this
            }
            // 底下的逻辑和折叠到右边一样
            MY_RIGHT_MIN_MARGIN_VISIBLE = measuredWidth - stagWidth
            // Only the 50 dp tab stays visible, and the panel sits DEFAULT_RIGHT_MAX above the
            // bottom. Example: height 2000 px at density 3 gives 2000 - 276 - 120 = 1604 px.
            MY_BOTTOM_MAX_MARGIN_VISIBLE = (measuredHeight - mContainerHeight - DEFAULT_RIGHT_MAX).toFloat()
            mContainer.translationX = MY_RIGHT_MIN_MARGIN_VISIBLE
            mContainer.translationY = MY_BOTTOM_MAX_MARGIN_VISIBLE
        }
        // While expanded, not on the left edge and not interacting, a container sticking past the
        // right side is pulled back to leave DEFAULT_RIGHT_MIN. Example: width 1080, container 500
        // at x 700 gives 1200 > 1080, so x becomes 580 - DEFAULT_RIGHT_MIN.
        if (stagLayout == null || stagLayout?.visibility != View.VISIBLE) {
        if (!isOnLeftEdge && !isInteracting) {
        if (mContainer.translationX + mContainer.measuredWidth > measuredWidth) {
            // 当前view的宽度没有处于屏幕内, 直接重置translateX
            mContainer.translationX =
                (this.measuredWidth - mContainer.measuredWidth - DEFAULT_RIGHT_MIN).toFloat()
                }
        }
        }
        // Once a left fold has finished (isFoldingLeft false), each layout re-pins the container
        // so only the tab shows; the flag keeps this from fighting the running animation.
        if (isOnLeftEdge && stagLayout != null && stagLayout?.visibility == View.VISIBLE && !isFoldingLeft &&
            displayState != DISPLAY_STATE_IDLE
        ) {
            // 说明是折叠状态，且已经贴边了
            mContainer.translationX = -mContainer.measuredWidth + stagWidth
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 只有在宽度变化的时候才需要调整位置
        if (w != oldw) {
            // Posted so adjustPosition reads sizes after the new layout; only width changes
            // trigger it, and the new height is passed in.
            post {
                adjustPosition(this, h)
            }
        }
    }

    override fun foldToLeft(isManual: Boolean) {
        // The timer is cancelled first so a pending auto fold cannot start a second fold during
        // this one.
        cancelAutoFold()
        isFoldingLeft = true
        isOnRight = false
        // Manual folds come from callers; autoFold and onDetachedFromWindow pass false, which sets
        // AUTO_FOLD and leaves isStagPending and the listener untouched.
        displayState = if (isManual) DISPLAY_STATE_MANUAL_FOLD else DISPLAY_STATE_AUTO_FOLD
        // 避免冲突，先关闭拖动
        setEnableDrag(false)
        mContainer.animate().translationX(-mContainer.measuredWidth.toFloat())
            .setDuration(300).setListener(object : Animator.AnimatorListener {
                // If the first slide is cancelled, the content and tab swap never happens.
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // 折叠完毕
                    stagLayout?.visibility = View.VISIBLE
                    contentLayout?.visibility = View.INVISIBLE
                    // 设置圆角的值
                    contentShadow?.setCornerRadii(
                        largeRadius,
                        smallRadius,
                        largeRadius,
                        smallRadius
                    )
                    (stagLayout?.layoutParams as FrameLayout.LayoutParams).apply {
                        // END gravity and a 6 dp end margin place the tab on the container's right
                        // side, the part still on screen.
                        gravity = Gravity.END
                        stagLayout?.layoutParams = this
                    }
                    (stagIconView?.layoutParams as ConstraintLayout.LayoutParams).apply {
                        marginEnd = DimenUtil.dpToPx(6F)
                        stagIconView?.layoutParams = this
                    }
                    // 贴到左边，只露出折叠部分
                    mContainer.animate()
                        .translationX(-mContainer.measuredWidth + stagWidth)
                        .setDuration(300)
                        .setListener(FloatPanelFoldListener(this@AiAgentTaskFloatPanel))
                        .start()
                }

                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            }).start()
        // A manual fold tells the listener true and sets isStagPending, so a later updateTask
        // keeps the panel folded.
        if (isManual) {
            stagEdgeListener?.onStagEdgeStatusChanged(true)
            isStagPending = true
        }
    }

    private fun foldPanel(fold: Boolean) {
        // The state becomes expanded immediately, so the scheduleAutoFold call below starts its
        // delay while the animations are still running.
        displayState = DISPLAY_STATE_IDLE
        // The panel leaves through the side it is docked on and comes back expanded on that same
        // side.
        if (isOnRight) {
            mContainer.animate().translationX(measuredWidth.toFloat())
                .setDuration(300).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        stagLayout?.visibility = View.GONE
                        contentLayout?.visibility = View.VISIBLE
                        // 恢复默认圆角
                        contentShadow?.setCornerRadii(
                            largeRadius, largeRadius, largeRadius, largeRadius
                        )
                        // 展开以后，就重新回到右边
                        mContainer.animate().translationX(
                            (measuredWidth - mContainer.measuredWidth).toFloat()
                        ).setDuration(300).setListener(
                            FloatPanelShowListener(this@AiAgentTaskFloatPanel)
                        ).start()
                        // Dragging is re-enabled as soon as the second slide starts, not when it
                        // ends.
                        setEnableDrag(true)
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                }).start()
        } else {
            // 展开以后，就重新回到左边
            mContainer.animate().translationX(-mContainer.measuredWidth.toFloat()).setDuration(300)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        stagLayout?.visibility = View.GONE
                        contentLayout?.visibility = View.VISIBLE
                        // 恢复默认圆角
                        contentShadow?.setCornerRadii(
                            largeRadius, largeRadius, largeRadius, largeRadius
                        )
                        // 展开以后，就重新回到最左边
                        mContainer.animate().translationX(0F).setDuration(300).setListener(null)
                            .start()
                        setEnableDrag(true)
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                }).start()
        }
        // Called with false from updateTask, which expands quietly without notifying the listener
        // or touching isStagPending.
        if (fold) {
            isStagPending = false
            stagEdgeListener?.onStagEdgeStatusChanged(false)
            scheduleAutoFold()
        }
    }

    /**
     * Mirror of foldToLeft for the right edge, except that it does not use isFoldingLeft and
     * attaches no end listener to the final slide.
     */
    override fun foldToRight(isManual: Boolean) {
        cancelAutoFold()
        isOnRight = true
        displayState = if (isManual) DISPLAY_STATE_MANUAL_FOLD else DISPLAY_STATE_AUTO_FOLD
        setEnableDrag(false)
        mContainer.animate().translationX(measuredWidth.toFloat()).setDuration(300)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // 折叠完毕
                    stagLayout?.visibility = View.VISIBLE
                    contentLayout?.visibility = View.INVISIBLE
                    // 设置圆角的值
                    contentShadow?.setCornerRadii(
                        smallRadius, largeRadius, smallRadius, largeRadius
                    )
                    // 布局的时候，调整位置
                    (stagLayout?.layoutParams as FrameLayout.LayoutParams).apply {
                        gravity = Gravity.START
                        stagLayout?.layoutParams = this
                    }
                    // 接下来是，图标变化的逻辑
                    (stagIconView?.layoutParams as ConstraintLayout.LayoutParams).apply {
                        marginStart = DimenUtil.dpToPx(6F)
                        stagIconView?.layoutParams = this
                    }
                    // Leaves only stagWidth on screen at the right edge.
                    mContainer.animate()
                        .translationX(measuredWidth - this@AiAgentTaskFloatPanel.stagWidth)
                        .setDuration(300)
                        .setListener(null)
                        .start()
                }

                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            }).start()
        if (isManual) {
            stagEdgeListener?.onStagEdgeStatusChanged(true)
            isStagPending = true
        }
    }

    fun setInitMinMarginX(x: Int) {
        // Each setter overwrites a base-class margin that onLayout and adjustPosition read on
        // their next run; setInitMinMarginY replaces the 40 dp set in init.
        DEFAULT_RIGHT_MIN = x
    }

    fun setInitMinMarginY(y: Int) {
        DEFAULT_RIGHT_MAX = y
    }

    fun setMinMarginY(y: Int) {
        MY_MIN_MARGIN_Y_VISIBLE = y
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Restarts the looping animation whenever the panel becomes visible again.
        if (visibility == View.VISIBLE) {
            playLottieIfVisible()
        }
    }

    /**
     * The listener receives true on a manual fold and false when a tap on the tab expands the
     * panel.
     */
    fun setStagEdgeStatusChangeListener(listener: AiTaskMainEntryOpenedDelegate) {
        stagEdgeListener = listener
    }

    /** The fold to the left edge has finished (see [FloatPanelFoldListener]). */
    internal fun onFoldLeftFinished() {
        isFoldingLeft = false
    }

    private fun isStagVisible(): Boolean {
        // 这个代表当前已经贴在边界了
        return stagLayout?.visibility == View.VISIBLE
    }

    fun playLottieIfVisible() {
        val lottieView = lottieView
        // Resumes only when the panel is visible, the Lottie view shares that visibility and it is
        // not already running.
        if (visibility == View.VISIBLE && lottieView != null &&
            lottieView.visibility == visibility && !lottieView.isAnimating
        ) {
            lottieView.resumeAnimation()
        }
    }

    fun updateTask(
        taskTitle: String?,
        showLottie: Boolean,
        showSubTitle: Boolean,
        isClosed: Boolean
    ) {
        // Both widths are measured before the text changes, so an expanded panel not on the left
        // edge can shift by the difference and keep its right side fixed.
        val preTitle = titleView?.text ?: ""
        val preTitleWidth = measureTitleWidth(preTitle)
        val newTitleWidth = measureTitleWidth(taskTitle!!)
        val currentX = mContainer.translationX
        // 更新title
        titleView?.text = taskTitle
        // 更新显示lottie
        lottieView?.cancelAnimation()
        // The subtitle is always hidden here.
        subtitleView?.visibility = View.GONE
        if (showLottie) {
            lottieView?.visibility = View.VISIBLE
            updateLottieTheme()
            lottieView?.requestPlay()
        } else {
            lottieView?.visibility = View.GONE
        }
        // isClosed chooses the finished icon, and the same icon is set on both the content and the
        // tab.
        if (!isClosed) {
            iconView?.setImageDrawable(
                ResourceUtil.getDrawable("home_agent_task_fold_icon.png")
            )
            stagIconView?.setImageDrawable(
                ResourceUtil.getDrawable("home_agent_task_fold_icon.png")
            )
        } else {
            iconView?.setImageDrawable(
                ResourceUtil.getDrawable("home_agent_finish_task_fold_icon.png")
            )
            stagIconView?.setImageDrawable(
                ResourceUtil.getDrawable("home_agent_finish_task_fold_icon.png")
            )
        }
        // 调整位置
        if (stagLayout == null || stagLayout?.visibility != View.VISIBLE) {
            if (!isOnLeftEdge) {
                // Example: an old title of 200 px and a new one of 260 px give an offset of -60,
                // so the panel moves 60 px left and grows leftward.
                val offset = preTitleWidth - newTitleWidth
                mContainer.translationX = currentX + offset
            }
        }
        // 调整位置完成以后，检查一下状态
        if (isStagVisible()) {
            // 不是pending状态才主动的快速折叠
            if (!isStagPending) {
                foldPanel(false)
            }
        }
        // Restarts the full delay after every update; it does nothing if the panel is still
        // folded.
        scheduleAutoFold()
    }

    /**
     * Lays the text out as a single line at the title's current inner width and returns that
     * line's width. It returns 0 before the view is laid out (width 0) or for null text.
     */
    private fun measureTitleWidth(text: CharSequence?): Int {
        if (titleView == null || text == null) {
            return 0
        }
        val width = titleView!!.width
        return if (width > 0) {
            val textWidth = width - titleView!!.paddingLeft - titleView!!.paddingRight
            val staticLayout = StaticLayout.Builder.obtain(
                text,
                0,
                text.length,
                titleView!!.paint,
                textWidth
            ).setMaxLines(1).setLineSpacing(0f, 1f).build()
            staticLayout.getLineWidth(0).toInt()
        } else {
            0
        }
    }

    private fun scheduleAutoFold() {
        // The timer only runs from the expanded state.
        if (displayState != DISPLAY_STATE_IDLE) {
            return
        }
        // 控制面板在home中自动折叠的时间，单位s
        val dismissDelay = CmsConfig.getLong(
            "cms_homepage_ai_task_panel_dismiss_delay",
            5L
        )
        // 小于等于0不处理
        if (dismissDelay <= 0) {
            return
        }
        cancelAutoFold()
        autoFoldRunnable = Runnable { autoFold(this@AiAgentTaskFloatPanel) }
        // 基于 uptimeMillis 计算执行时间
        val runTime = SystemClock.uptimeMillis() + dismissDelay * 1000
        mainHandler.postAtTime(autoFoldRunnable, runTime)
    }

    private fun cancelAutoFold() {
        // Clears everything queued on this panel's own handler, which in this class only ever
        // holds the auto-fold runnable.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun autoFold(floatPanel: AiAgentTaskFloatPanel) {
        // Checked again when the timer fires: the panel must still be expanded, not being dragged
        // and not docked; the fold is always an auto fold.
        if (floatPanel.displayState == DISPLAY_STATE_IDLE && !floatPanel.isDragging() && !floatPanel.isStagVisible()) {
            if (floatPanel.isOnLeftEdge) {
                floatPanel.foldToLeft(false)
            } else {
                floatPanel.foldToRight(false)
            }
        }
    }

    /**
     * Restores the position after a width change. Docked panels keep only the tab visible on their
     * isOnRight side; expanded panels snap to x 0 on the left or leave DEFAULT_RIGHT_MIN on the
     * right.
     */
    private fun adjustPosition(floatPanel: AiAgentTaskFloatPanel, containerHeight: Int) {
        if (floatPanel.isStagVisible()) {
            // 折叠状态下，保持贴边
            if (floatPanel.isOnRight) {
                floatPanel.mContainer.translationX =
                    floatPanel.measuredWidth - floatPanel.stagWidth
            } else {
                floatPanel.mContainer.translationX = -floatPanel.mContainer.measuredWidth +
                        floatPanel.stagWidth
            }
        } else {
            if (floatPanel.isOnLeftEdge) {
                // 贴在左边, 就应该重置成和左边对齐
                floatPanel.mContainer.translationX = 0F
            } else {
                // 贴在右边，应该是和右边对齐
                floatPanel.mContainer.translationX = floatPanel.measuredWidth -
                        floatPanel.mContainer.measuredWidth - floatPanel.DEFAULT_RIGHT_MIN.toFloat()
            }
        }
        // 如果Y轴位置超出底部, 就重新调整
        if (floatPanel.mContainer.translationY > containerHeight - floatPanel.mContainer.measuredHeight) {
            floatPanel.mContainer.translationY =
                floatPanel.measuredHeight - floatPanel.mContainer.measuredHeight - floatPanel.DEFAULT_RIGHT_MAX.toFloat()
        }
    }

    private fun updateLottieTheme() {
        // The day or night asset is picked at call time; a hidden Lottie view keeps its old asset
        // until it is shown again.
        if (lottieView?.visibility == View.VISIBLE) {
            // 根据夜间模式设置动画
            if(ResourceUtil.isNightMode()) {
                lottieView?.setAnimation("lottie/ai_agent/night/data.json")
            } else {
                lottieView?.setAnimation("lottie/ai_agent/day/data.json")
            }
        }
    }

    // 阴影圆角
    private val smallRadius = DimenUtil.dpToPx(8F)
    /**
     * Expanded panels use 21 dp on all four corners; docked panels mix 8 dp and 21 dp, mirrored
     * between the left and right docks.
     */
    private val largeRadius= DimenUtil.dpToPx(21F)

    companion object {
        /** 面板在边界上容许被拖动的距离 */
        private const val STAY_ON_EDGE_DISTANCE = 20F

        /** 面板展开状态 */
        private const val DISPLAY_STATE_IDLE = 0

        /** 手动折叠 */
        private const val DISPLAY_STATE_MANUAL_FOLD = 1

        /** 自动折叠 */
        private const val DISPLAY_STATE_AUTO_FOLD = 2

        // KeyValueStore key of the flag that records that the first home close already sent the
        // toolbar animation.
        private const val shownFlagKey = "AC5CE15D747BE89F"

        // Asset paths used both as the primary and the backup animation in the toolbar message.
        private const val PERSONAL_TOOLBAR_LOTTIE_BACK_URL =
            "lottie/personal_toolbar_lottie"
        private const val PERSONAL_TOOLBAR_WITH_TEXT_LOTTIE_BACK_URL =
            "lottie/personal_toolbar_with_text_lottie"
    }

    /** 折叠后露出的宽度 */
    private val stagWidth: Float = ResourceUtil.dpToPxFloat(50.0F).toFloat() // 贴边的views的宽度

    /** 是否要折叠到最右边 */
    private var isOnRight = true

    /** 监听面板状态变化的listener */
    private var stagEdgeListener: AiTaskMainEntryOpenedDelegate? = null

    /** 正在折叠到左边 */
    private var isFoldingLeft = false

    /** 正在交互中 */
    var isInteracting = false

    /** 是否保持折叠状态 */
    private var isStagPending = false

    /**
     * Owned by this panel alone, so clearing it in cancelAutoFold cannot remove other posts on the
     * main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Only scheduleAutoFold assigns and posts it; cancelling clears the handler instead of using
     * this field, so it works before the first assignment.
     */
    private lateinit var autoFoldRunnable: Runnable
    /**
     * Makes onAttachedToWindow skip its first call.
     */
    private var isFirstAttach = true
}
