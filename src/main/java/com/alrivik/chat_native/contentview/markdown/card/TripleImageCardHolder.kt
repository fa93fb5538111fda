/*
 * Shows a three-image search result card. layoutContent inflates the triple image layout, finds
 * its MDMultiTripleImageView, hides the title and wires long-press and click reporting;
 * bindViewModel binds the images and reports the display; onThemeChanged forwards theme changes.
 * layoutContent must run first, and its !! calls throw if vTripleContainer is absent from the
 * inflated layout.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDMultiTripleImageView
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig

import io.noties.markwon.recycler.opt.MarkwonAdapter

import util.DimenUtil
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors

class TripleImageCardHolder(contentLayout: FrameLayout, blockHandler: QuarkCustomBlockHandler) : ChatCardBaseHolder<CardViewModel2>(contentLayout, blockHandler) {

    private var multiImageView: MDMultiTripleImageView? = null

    override fun layoutContent(contentLayout: FrameLayout) {
        // Inflates straight into contentLayout with attachToRoot true, so vTripleContainer can be
        // found in it below.
        LayoutInflater.from(contentLayout.context).inflate(R.layout.chat_md_triple_image_view, contentLayout, true)
        contentLayout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        multiImageView = contentLayout.findViewById(R.id.vTripleContainer)
        multiImageView?.setShowTitleTV(false)
        // Only the bottom gets padding, taken from the default markdown theme style.
        contentLayout.setPadding(0,DimenUtil.dpToPx(0f),0,MarkdownThemeColors.DEFAULTS.getStyle().getBlockBottomPadding())
        multiImageView?.onCreate()
        multiImageView!!.setIVLongClick { view ->
            blockHandler.messageViewModel.showMessageMenu(view, blockHandler.messageViewModel.getMenuTypes())
            true
        }
        // Clicks go to reportSearchPictureClick only when a current request id exists.
        multiImageView!!.setReportDelegate { pos, uri ->
            val messageState = blockHandler.messageViewModel.qaContainer.getCurrentRequestId()
            if (messageState != null) {
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportSearchPictureClick(messageState, pos, uri)
            }
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        multiImageView?.onThemeChange()
    }

    override fun bindViewModel(model: CardViewModel2) {
        // Smart cast; a model that is not an ImageListCard throws ClassCastException.
        model as ImageListCard
        val listModel = model.listModel?.list
        // A missing list or one under three images skips binding, e.g. two images leave the view
        // unbound by this call, yet the display report below still runs.
        if (listModel != null && listModel.size >= 3) {
            multiImageView?.bindImages(listModel)
        }
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            "search_image",
            model.getCardId()
        )
    }
}
