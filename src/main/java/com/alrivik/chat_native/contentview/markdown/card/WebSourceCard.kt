/*
 * Shows one status line for the web search step. layoutContent builds a header row with a 12dp
 * icon and a title directly in the root. onThemeChanged paints both grey, and bindViewModel writes
 * the title from the search counts. The icon and title are lateinit and assigned only in
 * layoutContent, so the other two calls need it to have run first.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.resource.ResourceUtil
import app.ui.DimensionHelper
import io.noties.markwon.recycler.opt.MarkwonAdapter

/**
 * The search step of a deep-think answer (deep_thinking_web_search): one line with the search
 * icon telling what the search has found so far (web pages, files, materials), laid out as
 * [ImageSearchCard]'s header.
 */
class WebSourceCard(layout: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(layout, quarkCustomBlockHandler) {

    private lateinit var icon: ImageView
    private lateinit var titleView: TextView

    override fun layoutContent(rootView: FrameLayout) {
        // Uses the same root params as WebRefSourceCardHolder, and long presses go to the base
        // holder's longClickListener.
        rootView.setOnLongClickListener(longClickListener)
        rootView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                DimensionHelper.toIntPx(14f), 0,
                DimensionHelper.toIntPx(14f), DimensionHelper.toIntPx(8f)
            )
        }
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
        rootView.addView(headerLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        icon.setImageDrawable(
            ResourceUtil.getDrawable("ai_chat_markdown_web_source_search_res.png", "Text_Grey1")
        )
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey1"))
    }

    /**
     * Counts of zero or less are left out. Nothing found reads as still searching until the
     * search is complete. A card without data keeps its text.
     */
    override fun bindViewModel(viewModel: CardViewModel2) {
        // The holder is typed on CardViewModel2 but casts to ChatDeepThinkWebSearchCard, so any
        // other view model throws ClassCastException.
        val data = (viewModel as ChatDeepThinkWebSearchCard).searchData ?: return
        // With webSourceNum 5, fileSourceNum 0 and materialSourceNum 2, the parts are 5个网页 and
        // 2篇资料. The zero file count is dropped rather than shown as 0个文件.
        val found = listOfNotNull(
            data.webSourceNum?.takeIf { it > 0 }?.let { "${it}个网页" },
            data.fileSourceNum?.takeIf { it > 0 }?.let { "${it}个文件" },
            data.materialSourceNum?.takeIf { it > 0 }?.let { "${it}篇资料" },
        )
        // Any positive count takes priority over complete. With no counts, complete picks the
        // nothing-found text, and otherwise the card reads as still searching.
        titleView.text = when {
            found.isNotEmpty() -> "检索到" + found.joinToString("、")
            data.complete -> "未检索到相关内容"
            else -> "正在检索相关内容"
        }
    }
}
