/*
 * Renders the wiki agreement card from native XML: layoutContent inflates the layout and caches
 * the reminder label, onThemeChanged recolors it, and bindViewModel fills it from a
 * WikiAgreementModel. It overrides applyBackground to clear the content view's background in both
 * day and night modes. Views are null until layoutContent runs, and safe calls turn any earlier
 * bind into a no-op.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.ui.resource.ResourceUtil
import clouddrive.flutter.FileUiHelper
import io.noties.markwon.recycler.opt.MarkwonAdapter

/**
 * 维基协议卡片 Holder
 * 使用原生 XML 布局实现
 * 注意：不处理标题（titleView）
 */
class WikiAgreementCardHolder(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) : BaseCloudDriveCardHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    // 内容层 View
    private var agreementView: View? = null
    private var reminderView: TextView? = null

    override fun isTrackingEnabled(): Boolean = false

    override fun getContentView(): View? = agreementView

    override fun applyBackground(isNight: Boolean) {
        // 内容区域不使用背景
        getContentView()?.background = null
    }

    override fun layoutContent(contentContainer: FrameLayout) {
        applyLayoutParams(contentContainer)
        applyPadding(contentContainer)
        
        val contentView = LayoutInflater.from(contentContainer.context)
            .inflate(R.layout.chat_clouddrive_wiki_agreement_card, contentContainer, true)

        // 绑定内容层 View
        agreementView = contentView.findViewById(R.id.chat_clouddrive_wiki_agreement_layout)

        reminderView = contentView.findViewById(R.id.reminder_tv)
        // Greedy line breaking, matching the album card's title.
        reminderView?.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        reminderView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Unchecked cast to WikiAgreementModel; any other view model type throws
        // ClassCastException.
        val model = viewModel as WikiAgreementModel

        // 设置提醒内容
        reminderView?.let { label ->
            val content = FileUiHelper.addZeroWidthSpaces(model.wikiData?.reminderContent) ?: ""
            label.text = content
        }

    }
}
