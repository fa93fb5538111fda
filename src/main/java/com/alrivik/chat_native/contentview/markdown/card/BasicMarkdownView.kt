/*
 * Shows streamed markdown in a vertical RecyclerView, scrolls it toward the bottom while content
 * is still arriving, and jumps back to the top once the content is complete. updateMarkdown drives
 * the work. It creates the writer and renderer once, swaps in the renderer's adapter and attaches
 * adapterObserver, then renders. Adapter changes, attach events and unfinished renders each post a
 * startAutoScroll attempt while complete is false. A repeating 16 ms ValueAnimator then scrolls by
 * scrollStep until the list reaches its end or complete is set. A gradient bar at the top shows
 * while the list is scrolled down, and a transparent full-size view on top takes clicks and long
 * clicks for this view's listeners.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppContext
import app.ui.DimensionHelper

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WriterState
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownRenderer
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.resource.ResourceUtil

import io.noties.markwon.recycler.opt.MarkwonAdapter
import io.noties.markwon.recycler.opt.MarkwonVMHolderVMFactory

/**
 * Children are added in the order list, mask bar, touch view, so the touch view is drawn last and
 * sits above the other two.
 */
class BasicMarkdownView : FrameLayout {
    internal lateinit var markdownView: RecyclerView
    private var clickListener: OnClickListener? = null
    private var longClickListener: OnLongClickListener? = null
    private lateinit var topOverlayView: OverlayMaskBarView
    /**
     * Mirrors the isComplete flag of the latest updateMarkdown call; every auto-scroll start
     * checks it, and a running animator stops on its next tick once it is true.
     */
    internal var complete = false
    /**
     * True from animator creation until stopAutoScroll, which keeps startAutoScroll from stacking
     * a second animator.
     */
    internal var autoScrolling = false
    /**
     * Set the first time startAutoScroll finds more content below the viewport; only the public
     * setter ever clears it again.
     */
    private var contentFill = false
    private var enableAutoScroll = true

    private var autoScrollAnimator: ValueAnimator? = null
    private val animDuration: Long = 16L
    /**
     * Pixels scrolled per 16 ms tick, taken from a per-second rate: if toIntPx(160f) gives 480,
     * then 480 * 16 / 1000 = 7.68, truncated to 7. Any rate below 63 gives 0, and the tick then
     * skips scrolling.
     */
    private val scrollStep: Int = (DimensionHelper.toIntPx(160f) * animDuration / 1000f).toInt()

    // 缓存 writer 实例
    private var writer: MarkDownExtensionVM? = null
    /**
     * Read only when the writer is first created, so changing it after the first updateMarkdown no
     * longer affects typewriterEnabled.
     */
    private var enableMdTextAnim: Boolean = true

    /**
     * Built on the first updateMarkdown and reused for every later call.
     */
    private var markdownRenderer: ChatMarkdownRenderer? = null

    // 适配器数据观察者
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (!complete) {
                post {
                    if (!complete) startAutoScroll()
                }
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            if (!complete) {
                post {
                    if (!complete) startAutoScroll()
                }
            }
        }

        override fun onChanged() {
            super.onChanged()
            if (!complete) {
                post {
                    if (!complete) startAutoScroll()
                }
            }
        }
    }

    // 标识是否需要在窗口附加时滚动到底部
    private var pendingScrollToBottom = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initViews()
    }

    /**
     * The list, mask and touch view must all exist before updateTheme runs at the end, because it
     * dereferences both lateinit views.
     */
    private fun initViews() {
        setBackgroundResource(android.R.color.transparent)
        run {
            val context = getContext()
            markdownView = RecyclerView(context).apply {
                setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                setBackground(null)
                // With no item animator, streamed row changes apply at once and are not animated.
                setItemAnimator(null)
                setNestedScrollingEnabled(false)
                setItemViewCacheSize(20)
                setClickable(false)
                setLongClickable(false)
                // Keeps the top mask in step with every scroll, whether from the user, auto-scroll
                // or a jump.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        updateTopOverlayVisibility()
                    }
                })
            }

            // WRAP_CONTENT lets the list grow with its content inside the frame.
            val overlayParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            this.addView(markdownView, overlayParams)
        }
        run {
            val context = getContext()
            topOverlayView = OverlayMaskBarView(context).apply {
                setTopToBottomTransparent(true)
                setVisibility(View.GONE)
            }
            val overlayParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimensionHelper.toIntPx(14f)
            ).apply {
                gravity = Gravity.TOP
            }
            this.addView(topOverlayView, overlayParams)
        }
        run {
            val context = getContext()
            // Transparent view that covers the whole frame and receives taps. It forwards them
            // with this view as the source. A long click counts as handled only when the stored
            // listener returns true.
            val hitSlop = View(context).apply {
                setClickable(true)
                setLongClickable(true)
                setWillNotDraw(true)
                setBackgroundResource(android.R.color.transparent)
                setOnClickListener { clickListener?.onClick(this@BasicMarkdownView) }
                setOnLongClickListener { longClickListener?.onLongClick(this@BasicMarkdownView) == true }
            }
            val overlayParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            this.addView(hitSlop, overlayParams)
        }
        updateTheme()
    }

    // 列表滚动到顶部时隐藏顶部遮罩
    internal fun updateTopOverlayVisibility() {
        // The mask is shown while content is scrolled past the top edge and hidden once the
        // list is back at its top.
        if (::markdownView.isInitialized && ::topOverlayView.isInitialized) {
            // canScrollVertically(-1) is true when rows are hidden above the top edge, and that is
            // exactly when the mask is shown.
            setTopOverlayVisible(markdownView.canScrollVertically(-1))
        }
    }

    /**
     * Returns early when there is no adapter, no rows, the content is complete, an animator
     * already runs, or nothing lies below. contentFill is recorded before the enableAutoScroll
     * check, so overflow is still detected while auto-scroll is disabled.
     */
    private fun startAutoScroll() {
        if (!::markdownView.isInitialized) return
        val rv = markdownView
        val adapter = rv.getAdapter() ?: return
        if (adapter.getItemCount() <= 0 || complete) return
        if (autoScrolling) return
        if (!rv.canScrollVertically(1)) return
        if (!contentFill) contentFill = true
        if (!enableAutoScroll) return

        autoScrolling = true
        // The animated value is never read. The animator only serves as an endless 16 ms ticker
        // whose update callback does the scrolling.
        autoScrollAnimator = ValueAnimator.ofInt(0, 1).apply {
            setDuration(animDuration)
            setInterpolator(LinearInterpolator())
            setRepeatCount(ValueAnimator.INFINITE)
            setRepeatMode(ValueAnimator.RESTART)
            // Each tick first checks for stop conditions. Reaching the end or completion cancels
            // the animator, so new content must post a fresh startAutoScroll.
            addUpdateListener { animation ->
                if (!enableAutoScroll || !autoScrolling) return@addUpdateListener

                // 检查是否需要停止
                if (!markdownView.canScrollVertically(1)) {
                    stopAutoScroll()
                    return@addUpdateListener
                }

                if (complete) {
                    stopAutoScroll()
                    return@addUpdateListener
                }

                // 使用预计算的滚动步长
                if (scrollStep > 0) {
                    markdownView.scrollBy(0, scrollStep)
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!complete) {
                        post {
                            if (autoScrolling) startAutoScroll()
                        }
                    }
                }
            })
        }

        autoScrollAnimator!!.start()
    }

    /**
     * Can be called when nothing is running. Clearing the reference and the flag lets the next
     * startAutoScroll build a new animator.
     */
    private fun stopAutoScroll() {
        autoScrollAnimator?.cancel()
        autoScrollAnimator = null
        autoScrolling = false
    }

    private fun setTopOverlayVisible(visible: Boolean) {
        if (::markdownView.isInitialized && ::topOverlayView.isInitialized) {
            topOverlayView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Applies dark or light mode to the rows already bound and to the adapter, which serves rows
     * bound later. During init there is no adapter yet, so only the mask colour is set.
     */
    fun updateTheme() {
        val childCount = markdownView.getChildCount()
        for (i in 0..<childCount) {
            val vh = markdownView.getChildViewHolder(markdownView.getChildAt(i))
            if (vh is MarkwonAdapter.Holder) {
                vh.onThemeChanged(
                    if (ResourceUtil.isDarkMode()) MarkwonAdapter.Holder.Theme.DARK else MarkwonAdapter.Holder.Theme.LIGHT
                )
            }
        }

        if (markdownView.getAdapter() is MarkwonAdapter) {
            val adapter = markdownView.getAdapter() as MarkwonAdapter
            adapter.setTheme(
                if (ResourceUtil.isDarkMode()) MarkwonAdapter.Holder.Theme.DARK else MarkwonAdapter.Holder.Theme.LIGHT,
                MarkdownThemeColors.DEFAULTS.theme()
            )
        }
        topOverlayView.setOverlayColor(ResourceUtil.getColor("Page_Bg_White"))
    }

    fun isContentFill(): Boolean {
        return contentFill
    }

    fun isEnableAutoScroll(): Boolean {
        return enableAutoScroll
    }

    fun isEnableMDTextAnim(): Boolean {
        return enableMdTextAnim
    }

    /**
     * Steps run in a fixed order: pending bottom scroll, writer setup, writer state, renderer and
     * adapter wiring, render, then scroll handling.
     */
    suspend fun updateMarkdown(
        markdown: String, isComplete: Boolean,
        holderFactory: MarkwonVMHolderVMFactory?,
        handler: QuarkCustomBlockHandler,
        cardViewModel: CardViewModel2,
        theme: MarkdownThemeColors? = null
    ) {
        // 附加到窗口后首次更新时滚动到底部
        if (pendingScrollToBottom) {
            if (::markdownView.isInitialized) {
                val adapter = markdownView.getAdapter()
                if (adapter != null && adapter.getItemCount() > 0) {
                    // Brings the last row into view. The posted scrollBy, run after layout, moves
                    // by the whole scroll range; RecyclerView stops that at the content end, which
                    // lands on the bottom edge of the last row.
                    markdownView.scrollToPosition(adapter.getItemCount() - 1)
                    markdownView.post {
                        markdownView.scrollBy(0, markdownView.computeVerticalScrollRange())
                    }
                }
            }
            // Cleared even when there was no adapter or no row, so only the first update after an
            // attach tries this.
            pendingScrollToBottom = false
        }

        // 仅在首次时创建 writer
        if (writer == null) {
            handler.messageViewModel.typewriterEnabled = enableMdTextAnim
            writer = MarkDownExtensionVM(
                AppContext.getAppContext(),
                handler.coroutineScope,
                handler,
                handler.messageViewModel
            )
        }

        // 根据状态切换 WriterState
        if (isComplete) {
            writer?.setWriterState(WriterState.COMPLETE)
        } else {
            writer?.setWriterState(WriterState.TYPING)
        }

        // 没有渲染器时才创建新的渲染器
        val renderer = markdownRenderer
        if (renderer == null) {
            // The built-in style applies only when no theme is given, and only when the renderer
            // is first created; later theme arguments are ignored.
            val renderStyle = theme ?: MarkdownThemeColors.Builder()
                .setLightColor(0xFF666666.toInt())
                .setDarkColor(0xFF999999.toInt())
                .setTextSize(14f)
                .setLineHeight(DimensionHelper.toPx(22f))
                .setHeadingSpacing(0)
                .setQuoteSpacing(DimensionHelper.toIntPx(8f))
                .setListSpacing(0)
                .setPadding(DimensionHelper.toIntPx(14f), DimensionHelper.toIntPx(8f))
                .setSelectable(true)
                .build()

            val newRenderer = ChatMarkdownFactory.createHolderWithCards(
                getContext(), handler, writer, renderStyle,
                OnLongClickListener { v ->
                    longClickListener?.onLongClick(v) == true
                }, cardViewModel
            )
            // Passing false to swapAdapter keeps the current item views instead of removing and
            // recycling them first.
            markdownView.swapAdapter(newRenderer.adapter, false)
            newRenderer.adapter
                .setTheme(
                    if (ResourceUtil.isDarkMode()) MarkwonAdapter.Holder.Theme.DARK else MarkwonAdapter.Holder.Theme.LIGHT,
                    MarkdownThemeColors.DEFAULTS.theme()
                )
            newRenderer.adapter.registerAdapterDataObserver(adapterObserver)
            markdownRenderer = newRenderer
        } else {
            // On every later call the existing renderer is handed to the handler again.
            handler.addMarkdownHolder(renderer)
            // 适配器不同时，清理旧的 Observer 并设置新适配器
            if (renderer.adapter != markdownView.getAdapter()) {
                val oldAdapter = markdownView.getAdapter()
                try {
                    if (oldAdapter != null && oldAdapter.hasObservers()) {
                        oldAdapter.unregisterAdapterDataObserver(adapterObserver)
                    }
                } catch (ignored: Exception) {
                }
                markdownView.swapAdapter(renderer.adapter, false)
                renderer.adapter
                    .registerAdapterDataObserver(adapterObserver)
            }
        }

        try {
            // Set before render, so observer callbacks fired during a completing render already
            // see complete and do not start scrolling.
            complete = isComplete
            markdownRenderer?.render(markdown, isComplete, !isComplete, false)
        } catch (e: Exception) {
            // A failed render leaves the scroll state as it was.
            return
        }

        // 完成时回到顶部，否则继续自动滚动
        try {
            // On completion, scrolling stops, the list jumps to its first row, and the mask is
            // hidden straight away.
            if (isComplete) {
                stopAutoScroll()
                markdownView.scrollToPosition(0)
                setTopOverlayVisible(false)
            } else {
                post {
                    if (!complete) startAutoScroll()
                }
            }
        } catch (ignored: Exception) {
        }
    }


    /**
     * Detaching stopped the animator, so an unfinished view restarts it after re-attach and also
     * asks the next update to jump to the bottom.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pendingScrollToBottom = true
        if (!complete) {
            post {
                if (!complete) startAutoScroll()
            }
        }
    }

    /**
     * Stops the ticker so it does not keep scrolling while the view is off screen.
     */
    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    fun setContentFill(contentFill: Boolean) {
        this.contentFill = contentFill
    }

    fun setEnableAutoScroll(enableAutoScroll: Boolean) {
        this.enableAutoScroll = enableAutoScroll
    }

    fun setEnableMDTextAnim(enableMDTextAnim: Boolean) {
        this.enableMdTextAnim = enableMDTextAnim
    }

    /**
     * The listener is only stored and super is not called, so this frame is not made clickable
     * itself. The touch view calls the listener instead.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.clickListener = listener
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        this.longClickListener = listener
    }

    /**
     * Fills its whole area with a vertical gradient between overlayColor and transparent. The
     * direction is chosen by setTopToBottomTransparent.
     */
    class OverlayMaskBarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr) {
        private var topToBottomTransparent = false
        private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var overlayColor: Int = Color.WHITE

        init {
            setBackgroundColor(Color.TRANSPARENT)
            setClickable(false)
            setFocusable(false)
        }

        fun setTopToBottomTransparent(isTopToBottomTransparent: Boolean) {
            this.topToBottomTransparent = isTopToBottomTransparent
        }

        fun setOverlayColor(@ColorInt color: Int) {
            this.overlayColor = color
            invalidate()
        }

        /**
         * The shader is rebuilt on every draw from the current height, so a change in size or
         * colour applies on the next frame. For example, with topToBottomTransparent true the bar
         * is fully overlayColor at y = 0 and fully transparent at y = h.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            val w = width.toFloat()
            val h = height.toFloat()

            // 绘制渐变遮罩
            val startColor: Int
            val endColor: Int
            if (topToBottomTransparent) {
                startColor = overlayColor
                endColor = Color.TRANSPARENT
            } else {
                startColor = Color.TRANSPARENT
                endColor = overlayColor
            }

            val maskShader = LinearGradient(
                0f, 0f, 0f, h, startColor, endColor, Shader.TileMode.CLAMP
            )

            maskPaint.setShader(maskShader)
            canvas.drawRect(0f, 0f, w, h, maskPaint)
        }
    }
}
