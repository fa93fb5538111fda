/*
 * Shows a scan result card in a chat message through a ScanCardRenderer that
 * ScanCardRenderer.create chooses from the result. bindViewModel creates the renderer lazily and
 * rebuilds it only when the result's funcName changes; otherwise it only rebinds the data. The
 * method then passes the message's terminal state to the renderer and reapplies the stored theme,
 * so a new renderer gets the current theme.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.Toast
import app.bridge2.AiOfficeManagerProvider
import chat.markdown.imagecard.ScanCardRenderer
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

class VqaScanCardBlock(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<VqaScanViewModel>(rootView, quarkCustomBlockHandler) {

    private var cardView: ScanCardRenderer? = null
    private var funcName: String? = null
    /**
     * Last theme received. It defaults to light until onThemeChanged runs and is reapplied at the
     * end of every bind.
     */
    private var theme: MarkwonAdapter.Holder.Theme = MarkwonAdapter.Holder.Theme.LIGHT

    override fun layoutContent(rootView: FrameLayout) {
        rootView.layoutParams = ViewGroup.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        val baseDimen = ResourceUtil.baseDimen
        rootView.setPadding(
            0,
            DimenUtil.toPx(0),
            0,
            MarkdownThemeColors.markdownTheme.current.paddingVertical
        )
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        this.theme = theme
        cardView?.applyTheme(theme)
    }

    override fun bindViewModel(viewModel: VqaScanViewModel) {
        viewModel.scanResult?.let { result ->
            if (result.checkInvalid()) {
                if (AiOfficeManagerProvider.getInstance().isDevMode()){
                    ToastManager.getInstance().showToast("dev 不支持的类型" + result.funcName,Toast.LENGTH_SHORT)
                }
                return@let
            }
            // For example, the first bind with funcName A creates the renderer and lays it out, a
            // second bind with A only calls bindData, and a bind with B creates a new renderer and
            // calls bindLayout again.
            if (cardView  == null || funcName != result.funcName) {
                cardView = ScanCardRenderer.create(result,this)
                cardView!!.bindLayout(rootView,result)
                cardView!!.bindData(viewModel.sourceSeq,result)
            } else {
                cardView!!.bindData(viewModel.sourceSeq,result)
            }
            rootView.setOnLongClickListener {
                messageViewModel.showMessageMenu(it, messageViewModel.getMenuTypes())
            }
        }
        // Recorded even when the result is invalid or null, so the next valid bind with a
        // different name, or any bind after a null, builds a new renderer.
        funcName = viewModel.scanResult?.funcName
        // ERROR passes true and COMPLETE passes false to onDataChanged; other states skip the
        // call. A null scan result is still passed to any renderer left from an earlier bind.
        if (messageViewModel.messageStateFlow.value.qaState == QcQAUIState.MainState.ERROR) {
            cardView?.onDataChanged(viewModel.scanResult, true)
        } else if (messageViewModel.messageStateFlow.value.qaState == QcQAUIState.MainState.COMPLETE) {
            cardView?.onDataChanged(viewModel.scanResult, false)
        }
        // Goes through onThemeChanged, so the base holder's handling runs as well as the
        // renderer's applyTheme.
        onThemeChanged(theme)
    }
}
