/*
 * Holder that builds a single-image view in code, binds the image list of an ImageListCard to it
 * and sends display and search-picture click reports. layoutContent must run first, because it
 * creates the view and wires the long-press and report callbacks that bindViewModel and theme
 * changes depend on. Long presses open the message menu, and report taps are sent with the
 * container's current request id.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageListModel
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel
import com.alrivik.chat_native.contentview.markdown.card.ui.MDSingleImageView
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import org.json.JSONException
import util.DimenUtil

class SingleImageCardHolder(layout: FrameLayout, handler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(layout, handler) {
    private var singleImageView: MDSingleImageView? = null
    override fun layoutContent(layout: FrameLayout) {
        // 20 dp of horizontal padding on each side, converted to pixels; the bottom uses the
        // shared markdown vertical padding.
        val margin = 20f
        val horPadding: Int = DimenUtil.dpToPx(margin)
        layout.setPadding(horPadding, 0, horPadding, MarkdownConfig.getDefaults().paddingVertical)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        singleImageView = MDSingleImageView(layout.context)
        val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Aligned to the start edge and centred vertically within the frame.
        lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // 设置最大宽度
        val maxWidth: Int = ResourceUtil.getDimen(R.dimen.chat_message_image_max_width).toInt()
        singleImageView!!.setMaxWidth(maxWidth)
        // The title text is hidden for this card.
        singleImageView!!.isShowTitleTV = false
        // The view is attached before onCreate and before its callbacks are set.
        layout.addView(singleImageView!!, lp)
        singleImageView!!.onCreate()
        singleImageView!!.setIVLongClick { view ->
            onImageLongClick(
                view
            )
        }
        singleImageView!!.setReportDelegate { index: Int, url: String ->
            onReportImage(
                index,
                url
            )
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        singleImageView?.onThemeChange()
    }

    @Throws(JSONException::class)
    public override fun bindViewModel(viewModel: CardViewModel2) {
        // The caller must pass an ImageListCard, otherwise this cast throws ClassCastException.
        viewModel as ImageListCard
        val listModel: MDImageListModel? = viewModel.listModel
        val list: List<MDImageModel>? = listModel?.list
        // A null or empty list returns before both binding and the display report, so no display
        // report is sent for it.
        if (list == null || list.isEmpty()) {
            return
        }
        // The whole list is handed to the view, however many images it holds.
        singleImageView?.bindImages(list)

        // 曝光上报
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            "search_image",
            viewModel.getCardId()
        )
    }

    private fun onImageLongClick(view: View): Boolean {
        blockHandler.messageViewModel.showMessageMenu(
            view,
            blockHandler.messageViewModel.getMenuTypes()
        )
        // Returning true consumes the long press.
        return true
    }

    private fun onReportImage(index: Int, url: String) {
        // The click is reported as a search picture click and is skipped when there is no current
        // request id.
        val messageSeq = blockHandler.messageViewModel.qaContainer.getCurrentRequestId() ?: return
        blockHandler.messageViewModel.chatContext.resultCardReporter
            .reportSearchPictureClick(messageSeq, index, url)
    }
}
