/*
 * Builds a rounded card that frames a markdown table: a header row with a bold title and two icon
 * buttons, a thin divider, and a horizontally scrolling TableLayout that callers fill through
 * getTableLayout. The constructor creates the whole view tree and stores the child views in the
 * lateinit fields, so applyTheme and the click handlers can be used at any time after
 * construction. Taps on the copy and full-screen icons, and throttled horizontal scrolls, are
 * passed to the listener registered with setOnTableMenuItemClickListener, and with no listener
 * they do nothing. applyTheme colors the card, border, divider, title and icons from named
 * resources.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.ui.DimensionHelper
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter

/**
 * @Description: Card 类型的容器 View，封装了块级组件的标题栏、全屏按钮、横向滚动和表格控件
 */
class MarkdownTableCardView(context: Context) : CardView(context) {

    /**
     * Time in milliseconds of the last scroll passed to the listener; starting at 0 lets the first
     * scroll through at once.
     */
    private var lastScrollTime = 0L
    /**
     * These views are assigned inside the builders called from init, which always runs before
     * applyTheme or getTableLayout can read them.
     */
    private lateinit var mainContainer: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var blockCopy: ImageView
    private lateinit var blockFullScreen: ImageView
    private lateinit var tableLayout: TableLayout
    private lateinit var lineView: View

    /**
     * Receives the copy, full-screen and scroll actions; it stays null until set, and every
     * handler checks for null first.
     */
    private var tableMenuListener: OnTableMenuItemClickListener? = null

    init {
        // 12dp corners with no elevation and no compat padding; applyTheme draws its border with
        // the same 12dp radius.
        radius = DimensionHelper.toPx(12f)
        cardElevation = 0f
        useCompatPadding = false

        // 1.全局纵向布局
        mainContainer = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            addView(getHeadView())
            // A 0.5dp divider between header and table, kept in lineView so applyTheme can color
            // it.
            addView(View(context).apply {
                setWillNotDraw(true)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionHelper.toIntPx(0.5f))
                lineView = this
            })
            addView(getTableView())
        }
        addView(mainContainer)
    }

    /**
     * Builds the 46dp header row; it always returns a view despite the nullable return type.
     */
    private fun getHeadView(): View? {
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionHelper.toIntPx(46f)
            )
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            // Zero width with weight 1 makes the title take all remaining width, pushing the two
            // icons to the right end.
            addView(TextView(context).apply {
                val layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layoutParams.setMargins(DimensionHelper.toIntPx(14f), 0, 0, 0)
                setLayoutParams(layoutParams)
                setText("表格")
                // Bold comes from both fake-bold paint and the configured bold typeface.
                paint.setFakeBoldText(true)
                setTypeface(MarkdownConfig.DEFAULTS.boldTypeface)
                textSize = DimensionHelper.adjustFloat(14f)
                titleText = this
            })
            // Copy icon: a 26dp box with 4dp padding on each side leaves an 18dp glyph; taps go to
            // onBlockCopyClick.
            addView(ImageView(context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(DimensionHelper.toIntPx(26f), DimensionHelper.toIntPx(26f)).apply {
                        setMargins(DimensionHelper.toIntPx(12f), 0, 0, 0)
                    }
                setPadding(DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f))
                setOnClickListener {
                    this@MarkdownTableCardView.onBlockCopyClick(it)
                }
                blockCopy = this
            })
            // Full-screen icon with the same size and padding, plus a 10dp right margin that
            // closes the row.
            addView(ImageView(context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(DimensionHelper.toIntPx(26f), DimensionHelper.toIntPx(26f)).apply {
                        setMargins(DimensionHelper.toIntPx(12f), 0, DimensionHelper.toIntPx(10f), 0)
                    }
                setPadding(DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f))
                setOnClickListener {
                    this@MarkdownTableCardView.onBlockFullScreenClick(it)
                }
                blockFullScreen = this
            })
        }
    }

    private fun getTableView(): View? {
        // The table sits inside a HorizontalScrollView so wide tables scroll sideways instead of
        // squeezing their columns; both scrollbars are hidden.
        return HorizontalScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_INSET
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // WRAP_CONTENT width lets the table grow wider than the card, which gives the scroll
            // view something to scroll.
            addView(TableLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                minimumWidth = 1
                minimumHeight = 1
                tableLayout = this
            })
            // Every scroll position change is passed on; the throttling is done in
            // onTableScrollChanged.
            setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                this@MarkdownTableCardView.onTableScrollChanged(
                    v,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY
                )
            }
        }
    }

    /**
     * Callers add their rows to this TableLayout.
     */
    fun getTableLayout(): TableLayout {
        return tableLayout
    }

    /**
     * The theme argument is not read; all colors come from named resources looked up on each call,
     * so calling it again after a theme switch recolors the card.
     */
    fun applyTheme(theme: MarkwonAdapter.Holder.Theme) {
        setCardBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"))
        // The foreground draws a 1dp border in the line color with a transparent fill and a 12dp
        // radius on top of the content.
        setForeground(
            ResourceUtil.createStrokeDrawable(
                ResourceUtil.getColor("Line"),
                DimensionHelper.toIntPx(1f),
                Color.TRANSPARENT, ResourceUtil.dpToPxI(12f)
            )
        )

        lineView.setBackgroundColor(ResourceUtil.getColor("Line"))

        titleText.setTextColor(ResourceUtil.getColor("Text_Black"))

        // Both icons get the same grey tint.
        blockCopy.setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "ai_chat_markdown_block_copy.png",
                "Text_Grey1"
            )
        )

        blockFullScreen.setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "ai_chat_markdown_block_fullscreen.png",
                "Text_Grey1"
            )
        )
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setOnTableMenuItemClickListener(listener: OnTableMenuItemClickListener) {
        this.tableMenuListener = listener;
    }

    /**
     * The listener is cast to MarkdownTableEntry.MarkdownTableHolder before the call, and a null
     * listener makes the call a no-op.
     */
    private fun onBlockFullScreenClick(v: View) {
        (tableMenuListener as MarkdownTableEntry.MarkdownTableHolder?)?.onTableFullscreenClick()
    }

    private fun onBlockCopyClick(v: View) {
        (tableMenuListener as MarkdownTableEntry.MarkdownTableHolder?)?.onTableCopyClick()
    }

    /**
     * Turns scrolling into onTableActionClick at most once every 3000 ms. Example: a scroll at
     * 10000 ms fires and stores 10000, one at 12000 ms is dropped (2000 < 3000), and one at 13100
     * ms fires again.
     */
    private fun onTableScrollChanged(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (tableMenuListener != null) {
            val now = System.currentTimeMillis()

            // 时间间隔判断
            if (now - lastScrollTime >= 3000) {
                // 满足执行间隔，继续执行业务
                lastScrollTime = now

                (tableMenuListener as MarkdownTableEntry.MarkdownTableHolder?)?.onTableActionClick()
            }
        }
    }

    /**
     * The table's menu actions (copy, full screen, the action button); the table holder implements
     * them.
     */
    interface OnTableMenuItemClickListener {
        fun onTableCopyClick()

        fun onTableFullscreenClick()

        fun onTableActionClick()
    }
}
