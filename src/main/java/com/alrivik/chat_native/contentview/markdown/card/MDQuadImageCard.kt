/*
 * Shows an image-list card as a multi-image grid inside a markdown answer. layoutContent inflates
 * the grid into the holder's frame, hides its title and sends every image long-press to the
 * message menu. bindViewModel then supplies the images, an image-click reporter and a "view more"
 * action, and reports that the card was displayed. When the card that follows in the answer's
 * sequence is a tab container, "view more" opens that container's page instead of sending the
 * image list.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.chat.util.CardWebPageLauncher
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDMultiQuadImageView
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

class MDQuadImageCard(
    layout: FrameLayout,
    blockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(layout, blockHandler) {

    private var quadImageView: MDMultiQuadImageView? = null

    override fun layoutContent(
        layout: FrameLayout
    ) {
        // attachToRoot is true, so the inflated views become children of layout and the
        // findViewById below can find vQuadContainer.
        LayoutInflater.from(layout.context).inflate(R.layout.chat_md_quad_image_view, layout, true)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        quadImageView = layout.findViewById(R.id.vQuadContainer)
        quadImageView?.isShowTitleTV = false
        // The bottom padding always comes from the DEFAULTS palette, not from the theme later
        // passed to onThemeChanged.
        layout.setPadding(0, DimenUtil.dpToPx(0f), 0, MarkdownThemeColors.DEFAULTS.dottedLine().bottomPadding())
        // 给全部图片设置一个长按回调
        quadImageView?.onCreate()
        // Unlike the safe calls above, this throws if vQuadContainer was not found in the inflated
        // layout.
        quadImageView!!.setIVLongClick {
            onImageLongClick(it)
        }
    }

    /**
     * Always returns true after asking the message view model to show its menu anchored on the
     * pressed image.
     */
    private fun onImageLongClick(view: View): Boolean {
        var ret = true
        this.blockHandler.messageViewModel.showMessageMenu(
            view, blockHandler.messageViewModel.getMenuTypes()
        )
        return ret
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        this.quadImageView?.onThemeChange()
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // This holder only accepts ImageListCard; any other view model makes this cast throw.
        val qVM = viewModel as ImageListCard
        qVM.listModel?.list?.let { images ->
            if (images.size >= 4) {
                this.quadImageView?.bindImages(images)
            }
            this.quadImageView!!.setReportDelegate { index, url ->
                reportImageClick(index, url)
                Unit
            }
            this.quadImageView?.setClickViewMore {
                onViewMoreClicked(qVM, it)
                Unit
            }

            val nextLoad = nextViewModel(qVM)
            // setClickViewMore is called a second time here, after the default, so the tab
            // container action is the one registered last.
            if (nextLoad != null && this.blockHandler.getCardType(nextLoad.getCardId()) == ChatCardDef.TabContainer.type) {
                val vm = nextLoad as? TabContainerViewModel
                if (vm != null) {
                    this.quadImageView?.setClickViewMore {
                        openTabContainer(vm, it)
                    }
                }
            }

            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "search_image",
                qVM.getCardId()
            )
        }
    }

    /** The view model of the card that follows [current] in this answer, or null when it is the last. */
    private fun nextViewModel(current: CardViewModel2): CardViewModel2? {
        val seqs = blockHandler.getCardSeqs()
        // Example: with seqs [a, b, c], current b gives index 1 and returns the model for c;
        // current c gives index 2, and 3 >= 3 returns null.
        val index = seqs.indexOf(current.getCardId())
        if (index < 0 || index + 1 >= seqs.size) return null
        return blockHandler.getCardViewModel(seqs[index + 1])
    }

    private fun openTabContainer(
        vm: TabContainerViewModel,
        it: View
    ) {
        // The click is reported only when a current request id exists, but the page opens either
        // way.
        this.blockHandler.messageViewModel.qaContainer.getCurrentRequestId()?.let {
            this.blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardClick(it, mapOf("clk_type" to "image"))
        }
        CardWebPageLauncher.openSecMorePage(blockHandler, vm)
    }

    private fun onViewMoreClicked(
        cardVM: ImageListCard,
        it: View
    ) {
        // Takes the request id from chatQA's UI state, whereas the click reports read it from
        // qaContainer.
        val requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId
        CardWebPageLauncher.sendImageList(
            requestId,
            blockHandler.messageViewModel.chatContext,
            cardVM.listModel
        )
    }

    private fun reportImageClick(index: Int, url: String) {
        this.blockHandler.messageViewModel.qaContainer.getCurrentRequestId()?.let {
            this.blockHandler.messageViewModel.chatContext.resultCardReporter.reportSearchPictureClick(
                it, index, url
            )
        }
    }

}
