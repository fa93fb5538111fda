/*
 * A FrameLayout card that renders Markdown into a RecyclerView through a renderer built by
 * ChatMarkdownFactory, capping the visible height at 210dp. While content streams in (renderDone
 * false), adapter notifications and layout changes keep a frame-ticking ValueAnimator scrolling
 * the list downward, with a top fade strip shown once the cap is hit. A full replacement
 * (isReplaceData true) marks rendering done, stops scrolling, optionally jumps back to the top and
 * decides whether the bottom "查看全部" bar appears. The flags renderDone, overflowed and scrolling
 * are shared by every path, and reset() clears them together with the layout changes made by
 * onMeasure. A transparent layer added last sits above everything, and it forwards taps to
 * listeners stored by the overridden setOnClickListener/setOnLongClickListener.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrivik.chat_native.contentview.markdown.BaseMarkdownRenderer
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.ui.resource.ResourceUtil

import appcontext.AppContextHolder

import io.noties.markwon.recycler.opt.MarkwonAdapter
import io.noties.markwon.recycler.opt.MarkwonVMHolderVMFactory

import app.ui.DimensionHelper
import com.alrivik.chat_native.contentview.markdown.card.BasicMarkdownView.OverlayMaskBarView

/**
 * Markdown 渲染容器
 *
 * 管理 [MarkwonAdapter]、主题切换以及「查看全部」入口的显隐控制。
 */
@SuppressLint("ViewConstructor")
class AdaptiveMarkdownView(context: Context) : FrameLayout(context) {

    companion object {
        private const val TAG = "AdaptiveMarkdownView"
    }

    // ======== 常量配置 ========

    /** 卡片最大高度：210dp */
    private val maxHeightPx: Int = DimensionHelper.toIntPx(210f)

    /** 内容最大高度阈值：174dp */
    private val maxContentHeightPx: Int = DimensionHelper.toIntPx(174f)

    // ======== 数据状态 ========

    /** Markdown 渲染器 */
    private var renderer: BaseMarkdownRenderer? = null

    /** 是否已渲染完成 */
    var renderDone: Boolean = false

    /** 渲染完成后是否自动滚动到顶部 */
    internal var scrollTopOnComplete: Boolean = true

    // ======== 子视图引用 ========

    /** 内部容器：承载 Markdown 列表 */
    private lateinit var markdownContainer: FrameLayout

    /** Markdown 列表 */
    lateinit var markdownView: RecyclerView
        /**
         * Readable from outside but only assigned in init, so callers can inspect the list without
         * replacing it.
         */
        private set

    /** 顶部渐隐蒙层 */
    private lateinit var topOverlayView: OverlayMaskBarView

    /** 底部栏容器：承载「查看全部」入口 */
    private lateinit var bottomBarContainer: LinearLayout

    /** 「查看全部」文字 */
    private var viewAllText: TextView? = null

    /** 「查看全部」右箭头图标 */
    private var viewAllIcon: ImageView? = null

    /** 触摸分发层：确保外层手势可接管点击事件 */
    private lateinit var touchLayer: View

    // ======== 交互 ========

    /** 点击事件监听器 */
    private var clickListener: OnClickListener? = null

    /** 长按事件监听器 */
    private var longClickListener: OnLongClickListener? = null

    // ======== 自动滚动 ========

    private val scrollDurationMs: Long = 1000L / 60
    /**
     * scrollDurationMs is 1000/60 in Long math, which is 16. If 160dp converts to 480px, the step
     * is 480 * 16 / 1000f = 7.68, truncated to 7px. At 60 frames per second that is about 160dp
     * per second. On low densities the step can truncate to 0, and the update listener then skips
     * scrolling.
     */
    private val scrollStepPx: Int = (DimensionHelper.toIntPx(160f) * scrollDurationMs / 1000f).toInt()
    /** 内容是否超出最大高度 */
    private var overflowed: Boolean = false
    /** 上次设置的原始内容 */
    private var lastContent: String? = null
    /** 是否正在自动滚动 */
    var scrolling: Boolean = false
    /** 滚动动画 */
    private var scrollAnimator: ValueAnimator? = null
    /** 渲染回调监听 */
    private var renderListener: CardLifecycle? = null

    /**
     * 内容变化监听器：Markdown 渲染完成后稳定按钮显隐
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            // Removes itself before acting, so each registration made in onVisibilityChanged fires
            // at most once, after the next global layout.
            override fun onGlobalLayout() {
                removeGlobalLayoutListener()
                checkBottomButtonVisibility()
            }
        }

    /** 当前监听的 ViewTreeObserver */
    private var globalLayoutObserver: ViewTreeObserver? = null

    /**
     * RecyclerView 数据变化观察器
     */
    private val dataObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            // While streaming, auto scroll is posted and renderDone is re-checked when the post
            // runs, because a full replacement may finish in between. After completion, a full
            // data change only re-evaluates the bottom bar.
            override fun onChanged() {
                super.onChanged()
                if (!renderDone) {
                    post {
                        if (!renderDone) {
                            startAutoScroll()
                        }
                    }
                } else {
                    // 渲染完成后检查按钮显隐
                    checkBottomButtonVisibility()
                }
            }

            // Only matters while streaming, where it restarts auto scroll. After completion, range
            // updates are ignored here.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                if (!renderDone) {
                    post {
                        if (!renderDone) {
                            startAutoScroll()
                        }
                    }
                }
            }

            // Same as range changes: appended rows while streaming may make the list scrollable
            // again after the animator stopped at the bottom.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                if (!renderDone) {
                    post {
                        if (!renderDone) {
                            startAutoScroll()
                        }
                    }
                }
            }
        }

    // ======== 初始化 ========

    init {
        // 主 Markdown 布局
        markdownContainer = FrameLayout(context).apply {
            background = null
        }
        markdownView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            background = null
            // With no item animator, streamed row changes are applied directly without change
            // animations.
            itemAnimator = null
            isNestedScrollingEnabled = false
            // Keeps up to 20 off-screen rows attached-ready, so scrolling back over a long answer
            // does not rebind them.
            setItemViewCacheSize(20)
            addOnScrollListener(AdaptiveMarkdownScrollListener(this@AdaptiveMarkdownView))
            // Runs on every layout of the list. It re-checks the bottom bar and, if still
            // streaming past the cap, posts startAutoScroll. That call returns early when an
            // animator is already running.
            addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                updateBottomBarVisibility()
                if (!renderDone && overflowed) {
                    post { startAutoScroll() }
                }
            }
            // The list itself takes no clicks; touches are meant for touchLayer above it.
            isClickable = false
            isLongClickable = false
        }
        // The list fills the container. The container wraps its content, so its measured height
        // follows the Markdown until onMeasure pins it to maxHeightPx.
        markdownContainer.addView(markdownView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
        // The 12dp top and 4dp bottom margins are the text area insets. The overlay and bottom bar
        // positions below are laid out against these margins.
        addView(markdownContainer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // 文字区域内边距
            setMargins(0, DimensionHelper.toIntPx(12f), 0, DimensionHelper.toIntPx(4f))
        })

        // 顶部阴影
        topOverlayView = OverlayMaskBarView(context).apply {
            setTopToBottomTransparent(true)
            // Hidden until onMeasure detects overflow during streaming.
            visibility = GONE
        }
        // A 14dp strip placed over the container's top edge. Its 12dp top margin matches the
        // container's top margin, and it has 14dp side insets.
        addView(topOverlayView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimensionHelper.toIntPx(14f)
        ).apply {
            setMargins(
                DimensionHelper.toIntPx(14f), DimensionHelper.toIntPx(12f),
                DimensionHelper.toIntPx(14f), 0
            )
            gravity = Gravity.TOP
        })

        // 底部栏
        bottomBarContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.BOTTOM or Gravity.CENTER
            setPadding(0, 0, 0, DimensionHelper.toIntPx(10f))
        }
        // A 48dp bar drawn over the bottom of the container. When it becomes visible,
        // updateBottomBarVisibility adds a 32dp bottom margin to the list so the last lines can
        // scroll clear of it.
        addView(bottomBarContainer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimensionHelper.toIntPx(48f)
        ).apply {
            gravity = Gravity.BOTTOM
            setMargins(
                DimensionHelper.toIntPx(8f), 0,
                DimensionHelper.toIntPx(8f), DimensionHelper.toIntPx(2f)
            )
        })
        // Stays hidden until updateBottomBarVisibility finds the content too tall. Only reset()
        // hides it again.
        bottomBarContainer.visibility = GONE

        // 查看全部TextView
        viewAllText = TextView(context).apply {
            textSize = DimensionHelper.adjustFloat(12f)
            text = "查看全部"
            // TextView.setLineHeight exists from API 28, so older devices keep the default line
            // height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lineHeight = DimensionHelper.toIntPx(16f)
            }
            // Both handlers report the card, not the TextView, as the source. A long click returns
            // false when no listener is set, so the event is not consumed.
            setOnLongClickListener { view -> longClickListener?.onLongClick(this@AdaptiveMarkdownView) ?: false }
            setOnClickListener { view -> clickListener?.onClick(this@AdaptiveMarkdownView) }
        }
        bottomBarContainer.addView(
            viewAllText,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        // A 14dp square icon whose drawable is set in applyTheme, so it follows theme changes.
        viewAllIcon = ImageView(context)
        bottomBarContainer.addView(
            viewAllIcon,
            LinearLayout.LayoutParams(
                DimensionHelper.toIntPx(14f),
                DimensionHelper.toIntPx(14f)
            )
        )

        // 透明触摸分发层，确保点击可消费
        touchLayer = View(context).apply {
            // Added as the last child, so it sits on top of the FrameLayout and receives touches
            // first. It forwards them to the stored listeners with the card as the source.
            isClickable = true
            isLongClickable = true
            setWillNotDraw(true)
            background = null
            setOnClickListener { view -> clickListener?.onClick(this@AdaptiveMarkdownView) }
            setOnLongClickListener { view -> longClickListener?.onLongClick(this@AdaptiveMarkdownView) ?: false }
        }
        // Starts as MATCH_PARENT. onMeasure shrinks it to maxHeightPx on overflow, and reset()
        // restores it.
        addView(touchLayer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))

        // Called last because applyTheme reads markdownView, bottomBarContainer and
        // topOverlayView. Reading a lateinit property before assignment throws
        // UninitializedPropertyAccessException.
        applyTheme()
    }

    /**
     * 获取正确的ViewTreeObserver
     * 多层降级策略
     */
    private val decorViewTreeObserver: ViewTreeObserver?
        get() {
            // Prefers the observer of the top Activity's decor view. It falls back to this view's
            // own observer when the top context is not an Activity, when the window is null, or
            // when any lookup throws.
            try {
                // 策略1: 尝试获取Activity的DecorView
                val context = AppContextHolder.getTopActivity()
                if (context is Activity) {
                    val window = context.window
                    if (window != null) {
                        val decorView = window.decorView
                        if (decorView != null) {
                            val observer = decorView.viewTreeObserver
                            if (observer != null) {
                                return observer
                            }
                        }
                    }
                }
                // 策略2: 降级使用自身的observer
                return viewTreeObserver
            } catch (e: Exception) {
                // 策略3: 任何异常都兜底使用自身observer
                return viewTreeObserver
            }
        }

    /**
     * 检查Markdown容器高度是否超过最大高度
     */
    private fun isContentExceedsMaxHeight(): Boolean =
        markdownContainer.measuredHeight >= maxContentHeightPx || overflowed

    // ======== UI 控制 ========

    /**
     * 安全移除 GlobalLayoutListener
     */
    private fun removeGlobalLayoutListener() {
        // Removal is only attempted on a live observer, since a dead ViewTreeObserver throws
        // IllegalStateException. The field is cleared in every case so the next registration
        // starts fresh.
        try {
            val observer = globalLayoutObserver
            // 检查observer是否有效
            if (observer != null && observer.isAlive) {
                observer.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        } catch (e: Exception) {
            // 捕获所有异常（IllegalStateException, NullPointerException等）
            Log.e(TAG, "safeRemoveGlobalLayoutListener", e)
        }
        globalLayoutObserver = null
    }

    /**
     * 内容滚动
     */
    private fun startAutoScroll() {
        // Guard order: the list exists, it has an adapter with rows, streaming is not done, no
        // animator is running, and the list can still scroll down. Only then is a new animator
        // created.
        if (!::markdownView.isInitialized) return
        val adapter = markdownView.adapter ?: return
        if (adapter.itemCount <= 0) return
        if (renderDone) return
        if (!scrolling) {
            // 如果不可滚动直接不执行
            if (!markdownView.canScrollVertically(1)) return
            scrolling = true
            // The animated 0→1 value is never read. The infinitely restarting animator serves only
            // as a per-frame callback to drive scrollBy.
            val animator = ValueAnimator.ofInt(0, 1)
            animator.setDuration(scrollDurationMs)
            animator.interpolator = LinearInterpolator()
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.RESTART
            // State is re-checked on every frame. Reaching the bottom or finishing the render
            // stops the animator, and later data notifications can start a new one.
            animator.addUpdateListener {
                // 未处于自动滚动状态时不处理
                if (!scrolling) return@addUpdateListener
                // 如果当前View不可滚动直接取消动画
                if (!markdownView.canScrollVertically(1)) return@addUpdateListener stopAutoScroll()
                // 当前动画已执行完毕
                if (renderDone) return@addUpdateListener stopAutoScroll()
                if (scrollStepPx > 0) {
                    markdownView.scrollBy(0, scrollStepPx)
                }
            }
            animator.addListener(AnimationResetListener(this))
            scrollAnimator = animator
            animator.start()
        }
    }

    /** 停止后台滚动 */
    private fun stopAutoScroll() {
        // All three are reset together so the guard in startAutoScroll lets a fresh animator start
        // next time.
        scrollAnimator?.cancel()
        scrollAnimator = null
        scrolling = false
    }

    /**
     * 注销 RecyclerView 数据监听
     */
    private fun unregisterObserver(adapter: RecyclerView.Adapter<*>?) {
        // hasObservers does not prove dataObserver is among them. RecyclerView throws
        // IllegalStateException when unregistering an unknown observer, and the catch absorbs that
        // case.
        try {
            if (adapter?.hasObservers() == true) {
                adapter.unregisterAdapterDataObserver(dataObserver)
            }
        } catch (_: Exception) {
        }
    }

    /** 更新底部栏显隐 */
    private fun updateBottomBarVisibility() {
        // One-way: once the bar is visible this returns early. When content exceeds the threshold,
        // the list gets a 32dp bottom margin and the bar is shown.
        if (!::markdownView.isInitialized || !::bottomBarContainer.isInitialized) return
        if (bottomBarContainer.visibility == VISIBLE) return
        // True when the container measures at least 174dp or overflow was flagged. A 180dp
        // container therefore shows the bar even though it is below the 210dp cap and nothing is
        // clipped.
        if (isContentExceedsMaxHeight()) {
            val params = markdownView.layoutParams as? LayoutParams
            if (params != null) {
                params.setMargins(0, 0, 0, DimensionHelper.toIntPx(32f))
                markdownView.layoutParams = params
            }
            bottomBarContainer.visibility = VISIBLE
        }
    }

    /** 列表已在顶部时隐藏顶部蒙层 */
    internal fun updateTopOverlayVisibility() {
        // Only hides the overlay, once the list is back at its top. It never shows it.
        if (::markdownView.isInitialized && ::topOverlayView.isInitialized &&
            !markdownView.canScrollVertically(-1)
        ) {
            setOverlayVisible(false)
        }
    }

    /** 设置顶部蒙层显隐 */
    private fun setOverlayVisible(visible: Boolean) {
        if (!::markdownView.isInitialized || !::topOverlayView.isInitialized) return
        topOverlayView.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * 主题切换：同步容器、渲染器与内置控件颜色
     */
    fun applyTheme() {
        // 更新背景
        val strokeColor = ResourceUtil.getColor("Line")
        // The card background is a 1dp stroke in the "Line" color over the page background, with
        // 12dp corners. It is rebuilt on every call so theme switches take effect.
        val bgDrawable = ResourceUtil.getStrokeRoundDrawable(
            strokeColor,
            DimensionHelper.toIntPx(1f),
            ResourceUtil.getColor("Page_Bg_White"),
            DimensionHelper.toPx(12f)
        )
        background = bgDrawable
        // 更新查看全部相关样式
        viewAllText?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        viewAllIcon?.setImageDrawable(
            ResourceUtil.getTintDrawable(
                "ai_chat_markdown_view_all_more.png",
                "Text_Grey2"
            )
        )
        // 主题变化时通知容器内 holder
        for (i in 0 until markdownView.childCount) {
            // Rows already bound are told about the new theme directly. The adapter's setTheme
            // below covers rows bound later.
            val viewHolder = markdownView.getChildViewHolder(markdownView.getChildAt(i))
            if (viewHolder is MarkwonAdapter.Holder) {
                viewHolder.onThemeChanged(
                    if (ResourceUtil.isNightMode()) MarkwonAdapter.Holder.Theme.DARK
                    else MarkwonAdapter.Holder.Theme.LIGHT
                )
            }
        }
        // After the adapter update, the bottom bar gets a vertical gradient. With positions 0,
        // 0.2, 1 on a 48dp bar, the top 9.6dp fades from transparent to the page color and the
        // rest is solid, so text under the bar fades out.
        val adapter = markdownView.adapter
        if (adapter is MarkwonAdapter) {
            adapter.setTheme(
                if (ResourceUtil.isNightMode()) MarkwonAdapter.Holder.Theme.DARK
                else MarkwonAdapter.Holder.Theme.LIGHT,
                MarkdownThemeColors.DEFAULTS.currentStyle()
            )
        }
        // 更新底部渐变色
        bottomBarContainer.background = CompatGradientDrawable(
            gradientColors = intArrayOf(
                Color.TRANSPARENT,
                ResourceUtil.getColor("Page_Bg_White"),
                ResourceUtil.getColor("Page_Bg_White")
            ),
            gradientPositions = floatArrayOf(0f, 0.2f, 1f),
            orientation = CompatGradientDrawable.Orientation.TOP_BOTTOM
        )
        // 更新顶部阴影颜色
        topOverlayView.setOverlayColor(ResourceUtil.getColor("Page_Bg_White"))
    }

    /**
     * 外部触发的状态复位：清理渲染器缓存与蒙层/按钮
     */
    fun reset() {
        // Unregisters from the old renderer's adapter and drops the renderer, so the next
        // updateMarkdown builds a new renderer and adapter.
        renderer?.let {
            unregisterObserver(it.adapter)
            renderer = null
        }
        // 重置数据
        renderDone = false
        // Clearing overflowed is required: isContentExceedsMaxHeight stays true while it is set,
        // whatever the measured height.
        overflowed = false
        lastContent = null
        // 重置自动滚动
        scrolling = false
        // scrolling was cleared first, so any update callback that still fires before cancel
        // returns early.
        scrollAnimator?.cancel()
        scrollAnimator = null
        // 重置布局
        if (::markdownView.isInitialized) {
            // Removes the 32dp bottom margin that updateBottomBarVisibility added.
            val params = markdownView.layoutParams as? LayoutParams
            if (params != null) {
                params.setMargins(0, 0, 0, 0)
                markdownView.layoutParams = params
            }
        }
        // Restoring WRAP_CONTENT lets onMeasure see the natural height again. Its height !=
        // maxHeight check then allows pinning to happen anew.
        if (::markdownContainer.isInitialized) {
            val containerParams = markdownContainer.layoutParams as? LayoutParams
            if (containerParams != null && containerParams.height != LayoutParams.WRAP_CONTENT) {
                containerParams.height = LayoutParams.WRAP_CONTENT
                markdownContainer.layoutParams = containerParams
            }
        }
        // Undoes the cap onMeasure placed on the touch layer.
        if (::touchLayer.isInitialized) {
            val touchParams = touchLayer.layoutParams as? LayoutParams
            if (touchParams != null && touchParams.height != LayoutParams.MATCH_PARENT) {
                touchParams.height = LayoutParams.MATCH_PARENT
                touchLayer.layoutParams = touchParams
            }
        }
        // 重置观察者
        removeGlobalLayoutListener()
        // 重置顶部蒙层和底部栏
        if (::topOverlayView.isInitialized) {
            topOverlayView.visibility = GONE
        }
        if (::bottomBarContainer.isInitialized) {
            bottomBarContainer.visibility = GONE
        }
    }

    /**
     * Stops the one-shot layout listener and the animator so neither runs while the view is
     * off-window.
     */
    override fun onDetachedFromWindow() {
        removeGlobalLayoutListener()
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    /**
     * Resumes scrolling that onDetachedFromWindow stopped, but only if streaming content had
     * already exceeded the cap.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!renderDone && overflowed) {
            post { startAutoScroll() }
        }
    }

    /**
     * After the normal measure, a container taller than 210dp is pinned to 210dp and overflowed is
     * set. Then it measures again so the capped height applies in this same pass. For example,
     * content measuring 300dp is cut to 210dp and scrolled through instead.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!::markdownContainer.isInitialized) return
        val containerHeight = markdownContainer.measuredHeight
        // 限制最大高度
        val maxHeight = maxHeightPx
        if (containerHeight > maxHeight) {
            // 同步限制触摸层高度
            try {
                // The touch layer's params are changed in place. The second super.onMeasure call
                // picks up the new height together with the container's.
                val frameLayoutParams1 = touchLayer.layoutParams as LayoutParams
                if (frameLayoutParams1.height != maxHeight) frameLayoutParams1.height =
                    maxHeight
            } catch (ignored: Exception) {
            }
            // 设置最大高度
            val layoutParams = markdownContainer.layoutParams as LayoutParams
            // Runs only on the first pass that pins the height. Later passes find height already
            // equal to maxHeight and skip this block.
            if (layoutParams.height != maxHeight) {
                layoutParams.height = maxHeight
                markdownContainer.layoutParams = layoutParams
                // 标记内容超出最大高度
                overflowed = true
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                // 渲染未完成时启动滚动、显示遮罩层
                if (!renderDone) {
                    // Overlay visibility and the animator start are deferred until after
                    // measuring. renderDone is re-checked because completion may arrive before the
                    // post runs.
                    post {
                        if (!renderDone) {
                            setOverlayVisible(true)
                            startAutoScroll()
                        }
                    }
                }
                // overflowed was just set, so the bar is shown as soon as the cap is applied, even
                // mid-stream.
                if (overflowed) {
                    updateBottomBarVisibility()
                }
            }
        }
    }

    /**
     * Acts only when becoming visible and while the bar is still hidden.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility != VISIBLE) return
        // 底栏已显示时无需重复处理
        if (::bottomBarContainer.isInitialized && bottomBarContainer.visibility == VISIBLE) return
        // 渲染完成后自动滚动到顶部并隐藏遮罩
        if (renderDone && scrollTopOnComplete) {
            // For a finished render, the list jumps back to the first row and the fade strip is
            // hidden.
            post {
                markdownView.scrollToPosition(0)
                setOverlayVisible(false)
            }
        }
        // 重新布局并观察视图树变化
        post {
            if (::markdownContainer.isInitialized) {
                markdownContainer.requestLayout()
            }
            // 安全移除旧的监听器
            removeGlobalLayoutListener()
            // 获取ViewTreeObserver（使用安全降级策略）
            val observer = decorViewTreeObserver
            // 如果当前的observer有效则添加监听器
            if (observer != null && observer.isAlive) {
                globalLayoutObserver = observer
                observer.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }
    }

    /**
     * 设置是否渲染完成后自动滚动到顶部
     */
    fun setAutoScrollTopWhenComplete(autoScrollTopWhenComplete: Boolean) {
        this.scrollTopOnComplete = autoScrollTopWhenComplete
    }

    /**
     * The listener is stored rather than passed to super, so the card itself does not become
     * clickable. Taps reach it through touchLayer and the "查看全部" text.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.clickListener = listener
    }

    /**
     * Stored the same way as the click listener. The forwarding handlers return false when it is
     * null.
     */
    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        this.longClickListener = listener
    }

    /**
     * 设置渲染回调监听
     */
    fun setOnRenderListener(onRenderListener: CardLifecycle) {
        this.renderListener = onRenderListener
    }

    /**
     * 更新 Markdown 内容
     *
     * @param content       原始 Markdown 文本
     * @param isReplaceData 是否是全量替换数据
     * @param moduleFactory 模块工厂
     * @param customHandler 自定义块处理器
     */
    suspend fun updateMarkdown(
        content: String,
        isReplaceData: Boolean,
        moduleFactory: MarkwonVMHolderVMFactory?,
        customHandler: QuarkCustomBlockHandler
    ) {
        // 如果Activity已销毁，跳过
        val context = context
        // Rendering into a destroyed Activity is skipped. A wrapped context is not an Activity, so
        // this check does not apply to it.
        if (context is Activity && context.isDestroyed) return
        // 标记是第一次渲染
        val firstRender = lastContent == null
        // lastContent is null before the first call and after reset. firstRender is captured here,
        // before any reset below, so a reset during this call does not count as a first render.
        if (firstRender && isReplaceData) {
            // A first full replacement lays rows out from the top.
            val layoutManager = markdownView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.stackFromEnd = false
            }
        }
        // 如果已渲染完成，且本次不是全量替换，则重置当前render
        var needReset = !isReplaceData && renderDone
        // 如果adapter不一致，需要重置
        if (!needReset && renderer != null) {
            // Triggers a reset when the list's adapter is no longer this renderer's. A later
            // non-replacement call after completion also resets, so a new stream restarts with a
            // fresh renderer and cleared flags.
            needReset = renderer?.adapter != markdownView.adapter
        }
        if (needReset) {
            reset()
        }
        lastContent = content
        // 渲染
        var currentRenderer = this.renderer
        if (currentRenderer == null) {
            // Styling for every renderer this card creates: 14 text size, 22dp line height, 4dp
            // quote spacing, no heading or list spacing, selectable text and 14dp/8dp padding.
            val themeColors = MarkdownThemeColors.Builder()
                .setLightColor(0xff666666.toInt())
                .setDarkColor(0xff999999.toInt())
                .setTextSize(14f)
                .setLineHeight(DimensionHelper.toPx(22f))
                .setQuoteSpacing(DimensionHelper.toIntPx(4f))
                .setHeadingSpacing(DimensionHelper.toIntPx(0f))
                .setListSpacing(0)
                .setSelectable(true)
                .setPadding(DimensionHelper.toIntPx(14f), DimensionHelper.toIntPx(8f))
                .build()
            currentRenderer = ChatMarkdownFactory.createHolderWithCards(
                context,
                customHandler,
                moduleFactory,
                themeColors,
                null,
                null
            )
            // The adapter is attached and themed before the observer is registered and the
            // renderer stored. The render call below then notifies dataObserver.
            markdownView.adapter = currentRenderer.adapter
            currentRenderer.adapter.setTheme(
                if (ResourceUtil.isNightMode()) MarkwonAdapter.Holder.Theme.DARK
                else MarkwonAdapter.Holder.Theme.LIGHT, MarkdownThemeColors.DEFAULTS.currentStyle()
            )
            currentRenderer.adapter.registerAdapterDataObserver(dataObserver)
            this.renderer = currentRenderer
        } else {
            customHandler.addMarkdownHolder(currentRenderer)
            // 恢复还未设置或已被替换的适配器
            if (currentRenderer.adapter != markdownView.adapter) {
                unregisterObserver(markdownView.adapter)
                markdownView.adapter = currentRenderer.adapter
                currentRenderer.adapter.registerAdapterDataObserver(dataObserver)
            }
        }
        try {
            // Set before render so observer callbacks fired during rendering already see the
            // outcome. For a full replacement, onChanged checks the bar instead of scheduling auto
            // scroll.
            renderDone = isReplaceData
            currentRenderer?.render(content, isReplaceData, !isReplaceData, false)
            // Completion path: evaluate the bar, stop the animator, optionally return to the top
            // and hide the strip, then relayout so onMeasure re-applies the cap.
            if (isReplaceData) {
                // 渲染完成后更新底部栏显隐
                updateBottomBarVisibility()
                // 停止自动滚动
                stopAutoScroll()
                // 如果需要滚动到顶部，则滚动到顶部并移除蒙层
                if (scrollTopOnComplete) {
                    markdownView.scrollToPosition(0)
                    setOverlayVisible(false)
                }
                // 重新布局
                markdownContainer.requestLayout()
            } else {
                // 渲染未完成时继续自动滚动
                post {
                    // Streaming path: keep scrolling after this chunk's rows are laid out, unless
                    // a full replacement finished first.
                    if (!renderDone) {
                        startAutoScroll()
                    }
                }
            }
        } catch (e: Exception) {
            // A failed render is logged and not rethrown. renderDone keeps the value set above.
            Log.e(TAG, "Render failed", e)
        } finally {
            // Runs even when rendering fails. A first call that is also a full replacement fires
            // onStop first and then onStart.
            if (firstRender) {
                renderListener?.onStop()
            }
            if (isReplaceData) {
                renderListener?.onStart()
            }
        }
    }

    /**
     * If the container has neither a measured height nor a completed layout, it retries once after
     * 150ms. That retry calls updateBottomBarVisibility directly and does not retry again.
     */
    private fun checkBottomButtonVisibility() {
        if (::bottomBarContainer.isInitialized && bottomBarContainer.visibility == VISIBLE) {
            return
        }
        // 如果内容未渲染完成，等待150ms再次判断
        if (markdownContainer.measuredHeight <= 0 && !markdownContainer.isLaidOut) {
            postDelayed({ updateBottomBarVisibility() }, 150)
            return
        }
        updateBottomBarVisibility()
    }

    /**
     * 兼容的渐变Drawable实现
     */
    class CompatGradientDrawable(
        private val gradientColors: IntArray,
        private val gradientPositions: FloatArray,
        private val cornerRadius: Float = 0f,
        private val orientation: Orientation = Orientation.TOP_BOTTOM
    ) : Drawable() {

        /**
         * The shader is cached between draws and rebuilt only when the bounds change. lastBounds
         * records which bounds it was built for.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rectF = RectF()
        private var lastBounds: Rect? = null
        private var shader: Shader? = null

        enum class Orientation {
            TOP_BOTTOM, LEFT_RIGHT, RADIAL
        }

        /**
         * Empty bounds draw nothing. If onBoundsChange never built a shader, one is built here
         * from the current bounds.
         */
        override fun draw(canvas: Canvas) {
            val bounds = bounds
            if (bounds.isEmpty) return

            // 创建或更新Shader
            if (shader == null) {
                shader = createShader(bounds)
                paint.setShader(shader)
            }

            rectF.set(bounds)

            if (cornerRadius > 0) {
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
            } else {
                canvas.drawRect(rectF, paint)
            }
        }

        /**
         * gradientColors and gradientPositions must have the same length, or the Android gradient
         * constructors throw IllegalArgumentException. TOP_BOTTOM runs down the left edge and
         * LEFT_RIGHT along the top edge. RADIAL uses half the shorter side as its radius, for
         * example 24 for a 100×48 box.
         */
        private fun createShader(bounds: Rect): Shader {
            return when (orientation) {
                Orientation.TOP_BOTTOM -> LinearGradient(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.left.toFloat(),
                    bounds.bottom.toFloat(),
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP
                )

                Orientation.LEFT_RIGHT -> LinearGradient(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    bounds.top.toFloat(),
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP
                )

                Orientation.RADIAL -> RadialGradient(
                    bounds.centerX().toFloat(),
                    bounds.centerY().toFloat(),
                    (minOf(bounds.width(), bounds.height()) / 2f),
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP
                )
            }
        }

        /**
         * A copy of the Rect is stored, so later changes to the passed object cannot affect the
         * comparison.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            // 当bounds改变时重新创建shader
            if (!bounds.isEmpty && (lastBounds == null || bounds != lastBounds)) {
                shader = createShader(bounds)
                paint.setShader((shader))
                lastBounds = Rect(bounds)
            }
        }

        /**
         * Invalidates only on an actual change, which avoids redundant redraws.
         */
        override fun setAlpha(alpha: Int) {
            if (paint.alpha != alpha) {
                paint.setAlpha(alpha)
                invalidateSelf()
            }
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            if (paint.colorFilter != colorFilter) {
                paint.setColorFilter(colorFilter)
                invalidateSelf()
            }
        }

        /**
         * Always translucent, since the gradient can include transparent colors.
         */
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
