/*
 * Builds an AI tool's panel in one pass in init: a title bar, then a horizontal scroll strip
 * holding the first-level row with its "more" row placed under it, a divider, the second-level
 * row, a third-level row that starts hidden and a bottom line. The class sets no adapters; it
 * exposes the four rows read-only so other code can fill them. The title bar's close and the
 * placeholder text both go out through the AiWriteListener set with setCloseBtnListener. A theme
 * change recolors both lines, redraws the title and rebinds every row that has an adapter.
 */
package com.alrivik.chat_native.input.tools.content

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.input.tools.aiwrite.AiWriteListener
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder
import util.DimenUtil

/**
 * Content panel of a CMS-configured AI tool, laid out like the AI write panel: the tool's title
 * bar, a scrolling strip with the first-level row and its "more" row, a divider, the second-level
 * row and a third-level row that starts hidden.
 */
@SuppressLint("ViewConstructor")
class AIToolContentView(context: Context, private val item: AiToolItem) : BaseAIToolsView(context), ThemeAware {

    /**
     * The callback reads closeBtnListener when the close happens, not when the view is built, so a
     * listener set later still gets onFinish; with no listener set the close does nothing.
     */
    private val titleBarView = AITitleBarView(context, ToolCallback { closeBtnListener?.onFinish() })
    private val bottomLineView = View(context)
    private var closeBtnListener: AiWriteListener? = null
    private var presenter: BaseAiToolContentPresenter? = null

    var categoryRv: RecyclerView? = null
        private set
    var categoryMoreRv: RecyclerView? = null
        private set
    var mMiddleLineView: View? = null
        private set
    var secondCategoryRv: RecyclerView? = null
        private set
    var thirdRv: RecyclerView? = null
        private set

    /**
     * The layer the third-level category popup is added to: the top activity's window decor, whose
     * coordinates are the screen's, as the popup's placement is (the PPT tool view holds the same).
     */
    val pageFunctionLayer: FrameLayout
        get() = AppContextHolder.getTopActivity()?.window?.decorView as FrameLayout

    init {
        orientation = LinearLayout.VERTICAL
        addView(titleBarView, LinearLayout.LayoutParams(-1, -2))
        titleBarView.show(item.title ?: "", null, item.icon)
        val scrollView = HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false }
        addView(scrollView, -1, -2)
        val rows = RelativeLayout(context)
        scrollView.addView(rows, -1, -2)
        // The first-level row and the "more" row share a RelativeLayout inside the horizontal
        // scroll, so the two rows scroll sideways together.
        categoryRv = newRow(context).also {
            rows.addView(it, RelativeLayout.LayoutParams(-1, -2).apply { topMargin = MARGIN_16DP })
        }
        categoryMoreRv = newRow(context).also {
            rows.addView(it, RelativeLayout.LayoutParams(-1, -2).apply {
                topMargin = DimenUtil.dpToPx(8f)
                // The BELOW rule finds its anchor by id, which is why newRow gives every row a
                // generated id; without it the more row would overlap the first row.
                addRule(RelativeLayout.BELOW, categoryRv!!.id)
            })
        }
        // The divider and the rows below it go into the outer vertical layout, not the scroll
        // strip, so they stay put when the strip scrolls.
        mMiddleLineView = View(context).also {
            addView(it, LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(0.5f)).apply {
                leftMargin = MARGIN_16DP
                rightMargin = MARGIN_16DP
                topMargin = MARGIN_16DP
            })
        }
        secondCategoryRv = newRow(context).also {
            addView(it, LinearLayout.LayoutParams(-1, -2).apply { topMargin = MARGIN_16DP })
        }
        thirdRv = newRow(context).also {
            addView(it, LinearLayout.LayoutParams(-1, -2).apply { topMargin = DimenUtil.dpToPx(8f) })
            // GONE takes no space, so the panel lays out as if the third row were absent until
            // something makes it visible.
            it.visibility = GONE
        }
        addView(bottomLineView, LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(0.5f)).apply { topMargin = MARGIN_16DP })
        // Applies the line colors at creation; the rows have no adapters yet, so their safe-call
        // redraws do nothing here.
        onThemeChanged()
    }

    private fun newRow(context: Context): RecyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
        // With no item animator, the full redraws from onThemeChanged rebind the rows without
        // change animations.
        itemAnimator = null
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setHasFixedSize(true)
    }

    fun setPresenter(presenter: BaseAiToolContentPresenter?) {
        this.presenter = presenter
    }

    fun setCloseBtnListener(listener: AiWriteListener?) {
        closeBtnListener = listener
    }

    /** The input hint for the current selection; the listener puts it into the edit text. */
    fun setPlaceholder(text: String) {
        // Nothing happens when no listener is set.
        closeBtnListener?.onContent(text)
    }

    /**
     * 210dp is the height the panel reports as its default.
     */
    override fun getDefaultViewHeight(): Int = DimenUtil.dpToPx(210f)

    override fun onThemeChanged() {
        mMiddleLineView?.setBackgroundColor(ResourceUtil.getColor("Line"))
        bottomLineView.setBackgroundColor(ResourceUtil.getColor("Line"))
        titleBarView.show(item.title ?: "", null, item.icon)
        titleBarView.onThemeChanged()
        // notifyDataSetChanged rebinds every visible item so item views take the new theme's
        // colors.
        categoryRv?.adapter?.notifyDataSetChanged()
        categoryMoreRv?.adapter?.notifyDataSetChanged()
        secondCategoryRv?.adapter?.notifyDataSetChanged()
        thirdRv?.adapter?.notifyDataSetChanged()
    }

    companion object {
        private val MARGIN_16DP = DimenUtil.dpToPx(16f)
    }
}
