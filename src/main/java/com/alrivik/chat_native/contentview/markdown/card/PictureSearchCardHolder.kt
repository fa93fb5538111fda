/*
 * Shows a picture-search result card through an MDSearchSimilarView that is created in
 * layoutContent and filled in bindViewModel from a PictureSearchViewModel. A long press on the
 * view or on one of its images opens the message menu. Image clicks are reported together with the
 * current request id, and "view more" opens a web page through CardWebPageLauncher.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.ViewGroup
import android.widget.FrameLayout
import app.chat.util.CardWebPageLauncher
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDSearchSimilarView
import io.noties.markwon.recycler.opt.MarkwonAdapter

class PictureSearchCardHolder(
    parent: FrameLayout,
    handler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(parent, handler) {

    /**
     * The view is null until layoutContent creates it, and the ?. calls do nothing before then.
     */
    private var similarView: MDSearchSimilarView? = null

    override fun layoutContent(rootView: FrameLayout) {
        rootView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        val context = rootView.context
        similarView = MDSearchSimilarView(context)
        rootView.addView(
            similarView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        similarView?.setOnLongClickListener {
            blockHandler.messageViewModel.run {
                showMessageMenu(it, getMenuTypes())
                true
            }
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        similarView?.onThemeChange()
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        viewModel as PictureSearchViewModel
        // When there is no picture search data the method returns, and the view keeps its previous
        // binding.
        val search = viewModel.getPictureSearch() ?: return

        similarView?.bindSearch(search,search.isSameList)
        similarView?.apply {
            setIVLongClick {
                blockHandler.messageViewModel.run {
                    showMessageMenu(it, getMenuTypes())
                }
                true
            }
            setReportDelegate { location, url ->
                val sessionId = blockHandler.messageViewModel.qaContainer.getCurrentRequestId()
                // No report is sent when there is no current request id.
                if (sessionId != null) {
                    blockHandler.messageViewModel.chatContext.resultCardReporter.reportSearchPictureClick(
                        sessionId, location, url
                    )
                }
            }
            setClickViewMore {
                // The search is read again from the view model at click time rather than taken
                // from the value bound above.
                CardWebPageLauncher.sendPictureSearch(
                    blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                    blockHandler.messageViewModel.chatContext,
                    viewModel.getPictureSearch()
                )
            }
        }

    }
}
