/*
 * Builds and drives a card that shows one fenced code block in a Markwon recycler list: a header
 * row with a title and a copy icon sits above a horizontally scrolling text view. The adapter
 * hands the node to bindNode, which only remembers it, and hands the rendered content to onBind,
 * which passes it to the inner text view. Colours, the border and the copy icon image are applied
 * only in onThemeChanged, so the card stays unstyled until that call.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import app.bridge2.AiOfficeManagerProvider
import app.ui.DimensionHelper
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import io.noties.markwon.recycler.opt.MarkwonAdapter
import io.noties.markwon.recycler.opt.MarkwonVMHolderVM
import io.noties.markwon.recycler.opt.MarkwonVMHolderView
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Node

class MarkdownCodeBlockView(private val context: Context) : MarkwonVMHolderView {
    private val cardView: CardView
    private val contentView: MarkdownTextView
    private val scrollView: HorizontalScrollView
    private lateinit var titleText: TextView
    private lateinit var blockCopy: ImageView
    /**
     * Last node given to bindNode; it stays null until the first bind, and a copy click then does
     * nothing.
     */
    private var currentNode: Node? = null

    init {

        cardView = CardView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).apply {
                // Left, right and bottom margins of 20 with no top margin, so stacked blocks are
                // separated only by the bottom gap.
                setMargins(DimensionHelper.toIntPx(20f),
                    0,
                    DimensionHelper.toIntPx(20f),
                    DimensionHelper.toIntPx(20f))
            }
            radius = DimensionHelper.toPx(12f)
            cardElevation = 0f
            useCompatPadding = false
            addView(LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                // Header row with a fixed height of 46; its children are centred vertically.
                addView(LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimensionHelper.toIntPx(46f))
                    gravity = Gravity.CENTER_VERTICAL
                    orientation = LinearLayout.HORIZONTAL
                    titleText = TextView(context).apply {
                        // Zero width with weight 1 makes the title take all free width, which
                        // pushes the copy icon to the right end of the row.
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f).apply {
                            setMargins(DimensionHelper.toIntPx(14f),0,0, 0)
                        }
                        // Default header text; nothing in this class changes it afterwards.
                        text = "代码"
                        paint.isFakeBoldText = true
                        typeface = MarkdownThemeColors.defaultBoldTypeface()
                        textSize = DimensionHelper.adjustFloat(14f)
                    }
                    addView(titleText)
                    // A 26 by 26 touch target with 4 padding on each side leaves 18 for the
                    // drawable, which is only set in onThemeChanged.
                    blockCopy = ImageView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(DimensionHelper.toIntPx(26f),DimensionHelper.toIntPx(26f)).apply {
                            setMargins(DimensionHelper.toIntPx(12f), 0, DimensionHelper.toIntPx(14f), 0)
                        }
                        setPadding(
                            DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f),
                            DimensionHelper.toIntPx(4f), DimensionHelper.toIntPx(4f)
                        )
                        setOnClickListener {
                            onCopyClick(it)
                        }
                    }
                    addView(blockCopy)
                })
                val config = MarkdownTextViewConfig.Builder()
                    .setTextSize(14f)
                    .setHorizontalPadding(DimensionHelper.toPx(4f))
                    .setVerticalPadding(DimensionHelper.toPx(4f))
                    .build()
                contentView = MarkdownTextViewFactory.createWithConfig(context,config)
                // Wrap-content width lets long code lines grow wider than the card, so the
                // horizontal scroll view scrolls them instead of wrapping them.
                contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                scrollView = HorizontalScrollView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    setScrollBarStyle(HorizontalScrollView.SCROLLBARS_OUTSIDE_INSET)
                    isHorizontalScrollBarEnabled = false
                    isVerticalScrollBarEnabled = false
                }
                scrollView.addView(contentView)
                addView(scrollView)
            })
        }
    }

    private fun onCopyClick(view: View?) {
        // Only a FencedCodeBlock is acted on; any other node type, or a null node, makes the click
        // a no-op. The raw literal of the node is used, not the styled text shown in contentView.
        currentNode?.let { node->
            if (node is FencedCodeBlock) {
                val text = node.literal
                TraceLogger2.instance.info(
                    "MarkdownCodeBlockView",
                    "onCopyClick: ${text}"
                )
                ToastManager.getInstance().showCommonToast(
                    "复制成功", Toast.LENGTH_LONG
                )
                // The same literal that was logged is passed to the host bridge through setTitle
                // after the toast is shown.
                AiOfficeManagerProvider.instance.hostBridge()
                    .setTitle(text)
            }
        }
    }

    /**
     * Only stores the node for the copy button; the spanned text is ignored here and reaches the
     * view through onBind.
     */
    override fun bindNode(node: Node, spanned: Spanned) {
        currentNode = node
    }

    override fun getItemView(): View = cardView

    override fun getTextView(): TextView {
        return contentView
    }

    override fun onBind(viewModel: MarkwonVMHolderVM) {
        contentView.onBind(viewModel)
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        cardView.setCardBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"))
        // The stroke is set as the foreground so the border is drawn over the content, using the
        // same corner radius of 12 as the card.
        cardView.foreground = ResourceUtil.createStrokeRoundRectDrawable(
            ResourceUtil.getColor("Line"),
            DimensionHelper.toIntPx(1f),
            0,
            DimensionHelper.toPx(12f)
        )
        titleText.setTextColor(ResourceUtil.getColor("Text_Black"))
        blockCopy.setImageDrawable(ResourceUtil.getDrawable("ai_chat_markdown_block_copy.png", "Text_Grey1"))
        val bg = ResourceUtil.getColor("Page_Bg_White")
        // The code area gets the page background colour, which sets it apart from the grey card
        // behind the header.
        scrollView.setBackgroundColor(bg)
    }
}
