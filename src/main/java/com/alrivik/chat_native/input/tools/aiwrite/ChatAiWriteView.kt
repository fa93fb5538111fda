/*
 * Builds the AI writing tool panel as a vertical stack: a title bar, a horizontal scroll area with
 * the first-level category list and its "more" list below it, a divider, the second-level list, a
 * third-level list that starts hidden, and a bottom divider. The view creates and lays out the
 * lists but sets no adapters. When the theme changes, it refreshes whatever adapters are attached.
 * Taps on the panel itself go to the presenter, and close requests and hint changes go out through
 * the AiWriteListener. Presenter and listener are set after construction and may be null, and
 * calls through them are skipped until then.
 */
package com.alrivik.chat_native.input.tools.aiwrite

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.config.AiChatConfig
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.BaseAIToolsView.ToolsViewListener
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import perf.PerfTracker
import util.DimenUtil

/**
 * The constructor takes extra arguments, so the panel is built in code rather than inflated from
 * layout XML; the annotation silences lint's check for the standard view constructors.
 */
@SuppressLint("ViewConstructor")
class ChatAiWriteView(
    context: Context,
    /**
     * 内容页的管理层
     */
    val pageFunctionLayer: FrameLayout,
    override var listener: ToolsViewListener?
) : BaseAIToolsView(context, listener), ThemeAware, View.OnClickListener {

    private val clipBounds = Rect()

    // UI
    /**
     * 标题
     */
    private lateinit var mTitleBarView: AITitleBarView
    private lateinit var mScrollView: HorizontalScrollView

    /**
     * 一级目录
     */
    var categoryRv: RecyclerView? = null
        private set

    /**
     * 一级目录更多
     */
    var categoryMoreRv: RecyclerView? = null
        private set

    /**
     * 一级目录 底部 分割线
     */
    var mMiddleLineView: View? = null
        private set

    /**
     * 二级目录
     */
    var secondCategoryRv: RecyclerView? = null
        private set

    /**
     * 三级目录
     */
    var thirdRv: RecyclerView? = null
        private set
    private lateinit var mBottomLineView: View

    /**
     * Until a presenter is set, onClick has nothing to call and taps on the panel are ignored.
     */
    fun setPresenter(presenter: ChatAiWritePresenter?) {
        this.presenter = presenter
    }

    // 外部交互
    private var closeBtnListener: AiWriteListener? = null
    private var presenter: ChatAiWritePresenter? = null
    /**
     * Starts as the configured default; setHint replaces it, and getCurrentHint returns it even
     * when no listener is attached.
     */
    private var hint = AiChatConfig.getAiWriteDefaultHint()

    init {
        PerfTracker.getInstance().put(
            "t_smart_writing_init",
            System.currentTimeMillis()
        )
        orientation = LinearLayout.VERTICAL
        setPadding(DimenUtil.dpToPx(1f), 0, DimenUtil.dpToPx(1f), 0)
        // title
        mTitleBarView = AITitleBarView(context, AiWriteCallback(this))
        addView(mTitleBarView, LinearLayout.LayoutParams(-1, -2))
        mTitleBarView.show("AI写作", ResourceUtil.getDrawable("ai_chat_icon_write.png"))
        // 一级目录 ---------------------------------------------------------------------------------------------
        mScrollView = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            isNestedScrollingEnabled = true
            isFocusable = false
            isFocusableInTouchMode = false
            setPadding(0, 0, 0, 0)
        }
        addView(mScrollView, -1, -2)
        // Both first-level lists share this RelativeLayout inside the scroll view, so they scroll
        // sideways together.
        val relativeLayout = RelativeLayout(context).apply {
            isFocusable = false
            isFocusableInTouchMode = false
        }
        mScrollView.addView(
            relativeLayout, -1, -2
        )

        categoryRv = RecyclerView(context).apply {
            isNestedScrollingEnabled = false
            isFocusable = false
            isFocusableInTouchMode = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            // The generated id lets the "more" list's BELOW rule point at this list.
            id = View.generateViewId()
            // item更新的没必要的动画，比如闪烁等
            itemAnimator = null
        }
        val categoryRvParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.topMargin = MARGIN_16DP
        }
        relativeLayout.addView(categoryRv, categoryRvParams)

        // 更多1
        categoryMoreRv = RecyclerView(context).apply {
            isNestedScrollingEnabled = false
            itemAnimator = null
            isFocusable = false
            isFocusableInTouchMode = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            id = View.generateViewId()
        }.also {
            relativeLayout.addView(
                it,
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    .also { itt ->
                        itt.topMargin = DimenUtil.dpToPx(8f)
                        categoryRvParams.topMargin = MARGIN_16DP
                        // Places the "more" list under categoryRv; categoryRv was assigned just
                        // above, so the !! cannot fail here.
                        itt.addRule(RelativeLayout.BELOW, categoryRv!!.id)
                    })
        }

        // line
        mMiddleLineView = View(context).apply {
            setBackgroundColor(ResourceUtil.getColor("Line"))
            // A plain View has no addView, so inside apply this resolves to the panel's addView,
            // and the divider is added to the panel itself.
            addView(
                this, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(0.5f)
                ).also {
                    it.leftMargin = MARGIN_16DP
                    it.rightMargin = MARGIN_16DP
                    it.topMargin = MARGIN_16DP
                })
        }

        // 二级目录 ---------------------------------------------------------------------------------------------
        secondCategoryRv = RecyclerView(context).apply {
            itemAnimator = null
            isNestedScrollingEnabled = false
            isFocusable = false
            isFocusableInTouchMode = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            // Added straight to the panel, outside the scroll view, so this list does not scroll
            // with the first level.
            this@ChatAiWriteView.addView(
                this, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.topMargin = MARGIN_16DP
                })
        }

        // 三级目录 ---------------------------------------------------------------------------------------------
        thirdRv = RecyclerView(context).apply {
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            this@ChatAiWriteView.addView(this, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.topMargin = DimenUtil.dpToPx(8f)
            })
            // Starts GONE and takes no space in the stack until its visibility is changed.
            visibility = GONE
        }
        // 底部分割线 ------------------------------------------------------------------------------------------
        mBottomLineView = View(context).apply {
            setBackgroundColor(ResourceUtil.getColor("Line"))
            addView(this, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(0.5f)
            ).also {
                it.topMargin = MARGIN_16DP
            })
        }
        setOnClickListener(this)
        // Must run last: it dereferences the lateinit title bar and bottom divider, which would
        // throw if accessed before they are assigned above.
        onThemeChanged()
    }

    /**
     * 关闭
     */
    fun notifyCloseRequested() {
        // A hidden panel does not report onFinish, so a close request on a GONE panel does
        // nothing.
        if (visibility == GONE) {
            return
        }
        closeBtnListener?.onFinish()
    }

    /**
     * The hint is stored before the listener is told, so getCurrentHint already returns the new
     * value when onContent runs.
     */
    fun setHint(hint: String) {
        this.hint = hint
        closeBtnListener?.onContent(hint)
    }

    fun getCurrentHint(): String {
        return hint
    }

    override fun getDefaultViewHeight(): Int {
        return DimenUtil.dpToPx(210f)
    }

    override fun onClick(v: View) {
        // Only a tap on the panel itself, not a click passed on from another view, makes the
        // presenter run updatePopView.
        if (v === this) {
            presenter?.updatePopView()
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Kotlin's indexed-set operator maps this to Rect.set(0, 0, w, h); for example, a 1080x630
        // size gives bounds (0, 0, 1080, 630), which limits drawing to the view's own area.
        clipBounds[0, 0, w] = h
        setClipBounds(clipBounds)
    }


    override fun onThemeChanged() {
        mMiddleLineView?.setBackgroundColor(ResourceUtil.getColor("Line"))
        mBottomLineView.setBackgroundColor(ResourceUtil.getColor("Line"))
        // The title is shown again so its icon is reloaded for the current theme.
        mTitleBarView.show("AI写作", ResourceUtil.getDrawable("ai_chat_icon_write.png"))
        mTitleBarView.onThemeChanged()
        // 刷新recycleView
        categoryMoreRv?.adapter?.notifyDataSetChanged()
        categoryRv?.adapter?.notifyDataSetChanged()
        secondCategoryRv?.adapter?.notifyDataSetChanged()
        thirdRv?.adapter?.notifyDataSetChanged()
    }

    fun setCloseBtnListener(closeBtnListener: AiWriteListener?) {
        this.closeBtnListener = closeBtnListener
    }

    companion object {
        private val MARGIN_16DP = DimenUtil.dpToPx(16f)
    }
}
