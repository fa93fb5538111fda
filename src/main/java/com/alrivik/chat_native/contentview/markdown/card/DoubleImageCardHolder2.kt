/*
 * Holder that inflates a two-image view into the card frame, binds the image list of an
 * ImageListViewModel to it and sends display and per-image click reports. layoutContent must run
 * before bindViewModel or theme changes, since it creates the view reference both of them use and
 * wires its callbacks. Long presses open the message menu, and report taps are forwarded with the
 * container's current request id.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageListModel
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel
import com.alrivik.chat_native.contentview.markdown.card.ui.MDDoubleImageView
import io.noties.markwon.recycler.opt.MarkwonAdapter
import org.json.JSONException
import util.DimenUtil

class DoubleImageCardHolder2(layout: FrameLayout, handler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(layout, handler) {
    private var doubleImageView: MDDoubleImageView? = null
    override fun layoutContent(layout: FrameLayout) {
        LayoutInflater.from(layout.context)
            .inflate(R.layout.chat_md_double_image_view, layout, true)
        // Full width, with height wrapping the images.
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this.doubleImageView = layout.findViewById<MDDoubleImageView>(R.id.vDoubleContainer)
        val paddingVertical: Int = MarkdownConfig.getDefaults().paddingVertical
        // No top padding; the bottom uses the shared markdown vertical padding.
        layout.setPadding(0, DimenUtil.dpToPx(0f), 0, paddingVertical)
        doubleImageView?.onCreate()
        // The inflated layout must contain vDoubleContainer, or this !! throws.
        doubleImageView!!.setIVLongClick { view ->
            onImageLongClick(
                view
            )
        }
        doubleImageView!!.setReportDelegate { index: Int, url: String ->
            onReportImage(index, url)
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        doubleImageView?.onThemeChange()
    }

    @Throws(JSONException::class)
    public override fun bindViewModel(viewModel: CardViewModel2) {
        // The caller must pass an ImageListViewModel, otherwise this cast throws
        // ClassCastException; afterwards the parameter is smart-cast.
        viewModel as ImageListViewModel
        val mdImageListModel: MDImageListModel? = viewModel.imageListModel
        // A missing model or list returns here, so no display report is sent.
        val list: List<MDImageModel> = mdImageListModel?.list ?: return
        // With fewer than two images, for example a one-item list, the view is left unbound, yet
        // the display report below is still sent.
        if (list.size >= 2) {
            doubleImageView?.bindImages(list)
        }

        // The display report uses the request id from qaUiState, the type "image_text" and this
        // card's id.
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            "image_text",
            viewModel.getCardId()
        )
    }

    private fun onImageLongClick(imageView: View): Boolean {
        blockHandler.messageViewModel.showMessageMenu(
            imageView,
            blockHandler.messageViewModel.getMenuTypes()
        )
        // Returning true consumes the long press.
        return true
    }

    /**
     * 上报列表中的某张图片
     */
    private fun onReportImage(index: Int, url: String) {
        // The click report is skipped when the container has no current request id.
        val messageSeq = blockHandler.messageViewModel.qaContainer.getCurrentRequestId() ?: return
        blockHandler.messageViewModel.chatContext.resultCardReporter
            .reportDecorPictureClick(messageSeq, index, url)
    }
}
