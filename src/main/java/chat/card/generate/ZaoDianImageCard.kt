/*
 * Binds a ZaoDianCardViewModel to one of two generated-image views inside the holder's root
 * FrameLayout. bindViewModel reads the column count and reuses the current child when its kind
 * matches; otherwise it builds and swaps in the other view through the ensure methods, then feeds
 * the view the single or quad card data. Both views get the same long-press menu and click
 * reporting. After binding, it refreshes the view in an error state, reports the display while the
 * bound flag is unset, and reports the final result once per holder. It also marks the message
 * complete when the view model is finished and there is no error.
 */
package chat.card.generate

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cardaction.CardActionDelegate
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenQuadImageView
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenSingleImageView
import io.noties.markwon.recycler.opt.MarkwonAdapter

class ZaoDianImageCard(
    parent: FrameLayout,
    handler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(parent, handler) {
    
    /**
     * Created lazily and kept across binds, so switching the layout back reuses the earlier
     * instance.
     */
    private var singleImageView: MDZaoDianGenSingleImageView? = null
    private var quadImageView: MDZaoDianGenQuadImageView? = null

    /**
     * Ensures reportResultCardFinishDisplay runs at most once for this holder; nothing here resets
     * it.
     */
    private var reported = false

    /**
     * Creates the view once, then on every call rewires its listeners to the given view model and
     * makes it the root's only child; removeAllViews detaches the quad view so just one layout
     * shows.
     */
    private fun ensureSingleImageView(viewModel: ZaoDianCardViewModel): MDZaoDianGenSingleImageView {
        if (singleImageView == null) {
            // 创建单图视图
            singleImageView = MDZaoDianGenSingleImageView(getRootView().context, blockHandler = blockHandler)
        }
        // The listener captures viewModel, so it is reassigned on each call to read the current
        // card's menu types.
        singleImageView?.longClickListener = View.OnLongClickListener { view ->
            // 处理长按事件
            blockHandler.messageViewModel.showMessageMenu(view, viewModel.getMenuTypes())
            true
        }
        singleImageView?.setOnLongClickListener(singleImageView?.longClickListener)
        singleImageView?.delegate = object : CardActionDelegate {
            override fun onItemClick(index: Int, id: String, clickType: String) {
                val reqId =  blockHandler.messageViewModel.chatQA.qaUiState.requestId
                // Clicks are dropped when the chat has no request id, since the report is keyed by
                // it.
                if (reqId == null) return
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardClick(
                    reqId,
                    "zaodian_generate_image",
                    clickType,
                    id
                )
            }
        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        getRootView().removeAllViews()
        getRootView().addView(singleImageView!!, layoutParams)
        
        return singleImageView!!
    }
    
    /**
     * Mirrors ensureSingleImageView, except that click reports also pass the tapped image index.
     */
    private fun ensureQuadImageView(viewModel: ZaoDianCardViewModel): MDZaoDianGenQuadImageView {
        if (quadImageView == null) {
            // 创建四图视图
            quadImageView = MDZaoDianGenQuadImageView(getRootView().context, blockHandler = blockHandler)
        }
        quadImageView?.longClickListener = View.OnLongClickListener { view ->
            // 处理长按事件
            blockHandler.messageViewModel.showMessageMenu(view, viewModel.getMenuTypes())
            true
        }
        quadImageView?.setOnLongClickListener(quadImageView?.longClickListener)
        quadImageView?.delegate = object : CardActionDelegate {
            override fun onItemClick(index: Int, id: String, clickType: String) {
                val reqId =  blockHandler.messageViewModel.chatQA.qaUiState.requestId
                if (reqId == null) return
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardClick(
                    reqId,
                    "zaodian_generate_image",
                    clickType,
                    id,
                    index,
                )
            }
        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        getRootView().removeAllViews()
        getRootView().addView(quadImageView!!, layoutParams)
        
        return quadImageView!!
    }
    
    override fun layoutContent(rootView: FrameLayout) {
        // 设置容器布局参数
        val containerLayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The root fills the parent width and wraps its content height, with the theme's card
        // bottom spacing as bottom padding.
        rootView.layoutParams = containerLayoutParams
        
        // 设置内边距
        rootView.setPadding(0, 0, 0, MarkdownThemeColors.DEFAULTS.current().cardBottomSpacing())
    }
    
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // 主题变化时更新视图
        singleImageView?.cancelImageLoad()
        quadImageView?.notifyImagesChanged()
    }
    
    override fun bindViewModel(cardViewModel: CardViewModel2) {
        // The cast assumes this holder only receives ZaoDianCardViewModel; any other
        // CardViewModel2 throws ClassCastException.
        val viewModel = cardViewModel as ZaoDianCardViewModel
        // Only exactly 4 columns uses the quad view; e.g. an imageNum of 1 or 2 uses the single
        // view.
        val is4Image = viewModel.getColumnCount() == 4
        
        // 根据图片数量选择不同的视图
        val child = getRootView().getChildAt(0)
        // The current child decides reuse: a matching kind is updated in place without rewiring
        // listeners, while a mismatch or an empty root (getChildAt returns null) goes through an
        // ensure method that swaps the child.
        if (child is MDZaoDianGenSingleImageView) {
            if (is4Image) {
                val quadImageView =ensureQuadImageView(viewModel)
                quadImageView.setTaskInfo(viewModel.toCardModel())
            } else {
                child.updateCard(viewModel.toSingleCardModel())
            }
        } else if (child is MDZaoDianGenQuadImageView) {
            if (!is4Image) {
                ensureSingleImageView(viewModel).updateCard(viewModel.toSingleCardModel())
            } else {
                child.setTaskInfo(viewModel.toCardModel())
            }
        } else {
            if (is4Image) {
                ensureQuadImageView(viewModel).setTaskInfo(viewModel.toCardModel())
            } else {
                ensureSingleImageView(viewModel).updateCard(viewModel.toSingleCardModel())
            }
        }
        // In an error state, the view for the current layout is asked to refresh; the nullable
        // field makes this a no-op if that view was never created.
        val state = blockHandler.messageViewModel.messageStateFlow.value
        if (state.qaState == QcQAUIState.MainState.ERROR) {
            if (is4Image) {
                quadImageView?.refreshPrompt()
            } else {
                singleImageView?.refresh()
            }
        }
        
        // 上报展示
        if (!isBound()) {
            // isBound and setBound gate the display report, so repeated binds report once while
            // the flag stays set.
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "zaodian_generate_image",
                viewModel.getCardId()
            )
            setBound(true)
        }
        
        // 上报内容完整展示完成
        if (!reported && viewModel.hasSuccessfulImages()) {
            // Runs after the task is complete or failed, sending "success" or "fail" from
            // getResultStatus.
            val requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId
            val messageId = viewModel.getMessageId()
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardFinishDisplay(
                requestId,
                messageId,
                "zaodian_generate_image",
                viewModel.getResultStatus()
            )
            reported = true
        }
        
        // 核心流程结束，执行完整消息的结束流程
        if (viewModel.isFinished() &&
            blockHandler.messageViewModel.messageStateFlow.value.qaState != QcQAUIState.MainState.ERROR) {
            // Completion is held back while the conversation is in an error state.
            blockHandler.messageViewModel.markComplete()
        }
    }
}
