/*
 * Displays a single-image card. layoutContent builds an MDSingleImageView inside the padded
 * content layout and wires long-press and click reporting, bindViewModel feeds it the image list
 * and reports the card display, and onThemeChanged forwards theme changes to the view.
 * layoutContent must run first, since the other two reach the view through the nullable field and
 * do nothing while it is null.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDSingleImageView
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.ui.resource.ResourceUtil

import io.noties.markwon.recycler.opt.MarkwonAdapter

import util.DimenUtil
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors

class SingleImageCardHolder2(hostLayout: FrameLayout, blockHandler: QuarkCustomBlockHandler) : ChatCardBaseHolder<CardViewModel2>(hostLayout, blockHandler) {

    private var singleImageView: MDSingleImageView? = null

    override fun layoutContent(contentLayout: FrameLayout) {
        // Horizontal padding is 20dp per side; the bottom padding comes from the default markdown
        // theme style rather than the theme passed to onThemeChanged.
        contentLayout.setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), MarkdownThemeColors.DEFAULTS.getStyle().getBlockBottomPadding())
        contentLayout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        singleImageView = MDSingleImageView(contentLayout.context)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Caps the image width at the chat message image dimension, set before onCreate and before
        // the view is attached.
        singleImageView!!.maxWidth = ResourceUtil.getDimension(R.dimen.chat_message_image_max_width).toInt()
        singleImageView!!.onCreate()
        contentLayout.addView(singleImageView!!, lp)
        singleImageView!!.setIVLongClick { view ->
            blockHandler.messageViewModel.showMessageMenu(view, blockHandler.messageViewModel.getMenuTypes())
            true
        }
        // A click is reported only when a current request id exists; with none, it goes
        // unreported.
        singleImageView!!.setReportDelegate { pos, uri ->
            val messageState = blockHandler.messageViewModel.qaContainer.getCurrentRequestId()
            if (messageState != null) {
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportDecorPictureClick(messageState, pos, uri)
            }
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        singleImageView?.onThemeChange()
    }

    /**
     * model must be an ImageListViewModel; any other CardViewModel2 makes the cast throw
     * ClassCastException.
     */
    override fun bindViewModel(model: CardViewModel2) {
        (model as ImageListViewModel).imageListModel?.list?.let {
            // A missing or empty list skips both binding and the display report, so an image-less
            // card is never reported as shown.
            if (it.isNotEmpty()) {
                singleImageView?.bindImages(it)
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                    blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                    "image_text", model.getCardId()
                )
            }
        }
    }

}
