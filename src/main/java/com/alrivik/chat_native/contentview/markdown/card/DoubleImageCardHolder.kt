/*
 * Holder for a two-image card: layoutContent inflates the double image layout once, hides its
 * title, and wires long presses to the message menu and image clicks to the search picture click
 * report. bindViewModel binds images only when the list holds at least two, and reports a card
 * display on every bind.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDDoubleImageView
import io.noties.markwon.recycler.opt.MarkwonAdapter

/**
 * 两张图片的卡片Holder
 */
class DoubleImageCardHolder(
    container: FrameLayout,
    blockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<ImageListCard>(container, blockHandler) {

    private var doubleImageView: MDDoubleImageView? = null

    private fun reportImageClick(pos: Int, url: String) {
        // When no current request id exists, the click is not reported.
        val requestId = blockHandler.messageViewModel.qaContainer.getCurrentRequestId()
        requestId?.let {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportSearchPictureClick(
                it,
                pos,
                url
            )
        }
    }

    private fun onImageLongClick(view: View): Boolean {
        blockHandler.messageViewModel.showMessageMenu(view, blockHandler.messageViewModel.getMenuTypes())
        // Returning true consumes the long press.
        return true
    }

    override fun layoutContent(container: FrameLayout) {
        LayoutInflater.from(container.context)
            .inflate(R.layout.chat_md_double_image_view, container, true)

        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The inflated layout must contain vDoubleContainer as an MDDoubleImageView, since the !!
        // calls below throw otherwise.
        doubleImageView = container.findViewById(R.id.vDoubleContainer)
        // 卡片不需要本身展示文字
        doubleImageView?.setShowTitleTV(false)
        // 设置卡片的内间距
        container.setPadding(
            0,
            0,
            0,
            MarkdownConfig.getDefaults().paddingVertical
        )
        doubleImageView?.onCreate()
        // 长按事件往外抛
        doubleImageView!!.setIVLongClick { onImageLongClick(it) }
        // 图片点击上报
        doubleImageView!!.setReportDelegate { pos, url -> reportImageClick(pos, url) }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        doubleImageView?.onThemeChange()
    }

    override fun bindViewModel(viewModel: ImageListCard) {
        // A list with fewer than two images, for example one, skips binding and leaves whatever
        // the view showed before.
        val modelList = viewModel.listModel?.list?.takeIf { it.size >= 2 }
        if (modelList != null) {
            doubleImageView?.bindImages(modelList)
        }
        // Unlike the avatar holder, no bound flag guards this, so every bind sends a display
        // report.
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            "search_image",
            viewModel.getCardKey(),
        )
    }
}
