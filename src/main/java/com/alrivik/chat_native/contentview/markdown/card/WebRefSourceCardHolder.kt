/*
 * Builds a citation card from ChatCardBaseHolder overrides. layoutContent creates a vertical
 * column with a header row (icon and title) above a list of page rows. onThemeChanged paints the
 * icon and every text grey. bindViewModel sets the title and rebuilds the rows from the view
 * model's webRefSource. All four views are lateinit and assigned only in layoutContent, so a theme
 * or bind call made before it throws UninitializedPropertyAccessException. Each row carries its
 * own click listener to open its page.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.ui.resource.ResourceUtil
import app.ui.DimensionHelper
import io.noties.markwon.recycler.opt.MarkwonAdapter

/**
 * The web pages a deep-think answer cites (ref_source_inline), the web counterpart of
 * [ImageSearchCard]: a header with the search icon and the count, and one row per page (its
 * title and site) that opens the page.
 */
class WebRefSourceCardHolder(layout: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<WebRefSourceViewModel>(layout, quarkCustomBlockHandler) {

    private lateinit var contentView: LinearLayout
    private lateinit var icon: ImageView
    private lateinit var titleView: TextView
    private lateinit var pageList: LinearLayout

    override fun layoutContent(rootView: FrameLayout) {
        // Long presses on the card use the base holder's longClickListener.
        rootView.setOnLongClickListener(longClickListener)
        // Replaces the root's layout params with full width, wrapping height, 14dp side margins
        // and 8dp below. WebSourceCard uses the same values, so both cards line up.
        rootView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                DimensionHelper.toIntPx(14f), 0,
                DimensionHelper.toIntPx(14f), DimensionHelper.toIntPx(8f)
            )
        }
        contentView = LinearLayout(rootView.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        rootView.addView(contentView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))

        val headerLayout = LinearLayout(rootView.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        icon = ImageView(rootView.context)
        headerLayout.addView(icon, LinearLayout.LayoutParams(
            DimensionHelper.toIntPx(12f),
            DimensionHelper.toIntPx(12f)
        ))
        titleView = TextView(rootView.context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(DimensionHelper.adjustFloat(14f))
        }
        headerLayout.addView(titleView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = DimensionHelper.toIntPx(6f)
        })
        contentView.addView(headerLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        pageList = LinearLayout(rootView.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        contentView.addView(pageList, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimensionHelper.toIntPx(8f)
        })
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        icon.setImageDrawable(
            ResourceUtil.getDrawable("ai_chat_markdown_web_source_search_res.png", "Text_Grey1")
        )
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey1"))
        // Rows are TextViews built by createPageRow, and the as? cast skips any other child. Rows
        // made after a theme change read the current colour when they are created.
        for (i in 0 until pageList.childCount) {
            (pageList.getChildAt(i) as? TextView)?.setTextColor(ResourceUtil.getColor("Text_Grey1"))
        }
    }

    /**
     * The title counts every page found so far; an empty list reads as still searching until the
     * card is complete. A null source leaves the card as it was.
     */
    override fun bindViewModel(viewModel: WebRefSourceViewModel) {
        val source = viewModel.webRefSource ?: return
        val list = source.list.orEmpty()
        // The list is checked before isComplete, so 3 pages give 检索到3个网页 (found 3 pages) whether
        // or not the search is complete.
        titleView.text = when {
            list.isNotEmpty() -> "检索到${list.size}个网页"
            source.isComplete -> "未检索到相关网页"
            else -> "正在检索相关网页"
        }
        // The rows are cleared first, so each bind replaces them instead of appending duplicates.
        // An empty list is set to GONE, so its 8dp top margin takes no space either.
        pageList.removeAllViews()
        pageList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        list.forEach { doc -> pageList.addView(createPageRow(doc)) }
    }

    private fun createPageRow(doc: RelatedDoc): TextView {
        // The site falls back from hostName to scName, and the title from title to name.
        // listOfNotNull drops the null parts. So title A with only scName b.com gives "A · b.com",
        // and a doc with neither title nor site gives an empty row.
        val site = doc.hostName ?: doc.scName
        return TextView(pageList.context).apply {
            text = listOfNotNull(doc.title ?: doc.name, site).joinToString(" · ")
            setTextSize(DimensionHelper.adjustFloat(13f))
            setTextColor(ResourceUtil.getColor("Text_Grey1"))
            // Each row stays on one line, cut with an ellipsis at the end.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, DimensionHelper.toIntPx(4f), 0, DimensionHelper.toIntPx(4f))
            val url = doc.url
            // Without a url the row gets no listener and does nothing on tap. The click passes
            // doc.title, not the name fallback the row may show.
            if (!url.isNullOrEmpty()) {
                setOnClickListener { ChatFileUtil.openUrl(url, doc.title) }
            }
        }
    }
}
