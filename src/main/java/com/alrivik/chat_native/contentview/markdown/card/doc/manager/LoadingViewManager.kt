/*
 * Shows and hides a card's loading indicators. A skeleton animation goes inside the card layout,
 * and a progress view goes into the layout's parent. Each view is created once and then only
 * toggled between VISIBLE and GONE. The last requested type is remembered so repeated requests are
 * skipped while an indicator is visible. When the progress view is first created, the view model
 * gets SetLoading(false). When a visible progress view is hidden, it gets SetLoading(true). Theme
 * changes are forwarded to both views.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.card.DocCommonCardViewModel
import com.alrivik.chat_native.contentview.markdown.card.LoadingType
import com.alrivik.chat_native.contentview.markdown.card.ui.ProgressLoadingView
import com.alrivik.chat_native.contentview.markdown.card.ui.ScanLoadingAnimView
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.chat_native.contentview.markdown.card.doc.config.CardConfig
import cardaction.CardAction
import util.DimenUtil

/**
 * 加载状态管理器
 * 负责骨架屏和进度条的展示与隐藏
 */
class LoadingViewManager : BookCaptureProcessor, ThemeAware {

    /**
     * Kept from the last showLoading call so that hideLoading can send SetLoading(true).
     */
    private var viewModel: DocCommonCardViewModel? = null
    private var parentGroup: ViewGroup? = null
    private var skeletonView: ScanLoadingAnimView? = null
    private var progressView: ProgressLoadingView? = null

    private var loadingType: LoadingType? = null

    fun showLoading(
        layout: FrameLayout,
        loadingType: LoadingType,
        config: CardConfig
    ) {
        val lastLoadingType = this.loadingType
        // Skips the request when the type is unchanged and either indicator is visible.
        // hideLoading does not reset loadingType, so a repeat request after hiding passes this
        // check and shows the view again.
        if (lastLoadingType == loadingType && (skeletonView?.visibility == View.VISIBLE || progressView?.visibility == View.VISIBLE)) {
            return
        }
        this.loadingType = loadingType
        // If the layout has no ViewGroup parent, the progress branch below creates nothing.
        parentGroup = layout.parent as? ViewGroup
        viewModel = config.viewModel
        when (loadingType) {
            LoadingType.SKELETON -> {
                if (skeletonView != null) {
                    skeletonView?.visibility = View.VISIBLE
                } else {
                    // The skeleton is 156dp tall, with 42dp side margins and a 27dp top margin.
                    skeletonView = ScanLoadingAnimView(layout.context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            DimenUtil.dpToPx(156f)
                        ).also {
                            it.setMargins(
                                DimenUtil.dpToPx(42f),
                                DimenUtil.dpToPx(27f),
                                DimenUtil.dpToPx(42f),
                                DimenUtil.dpToPx(0f)
                            )
                        }
                        configure(
                            true,
                            Color.WHITE,
                            153,
                            136f,
                            1800,
                            0.5f
                        )
                    }
                    layout.addView(skeletonView)
                }
            }

            LoadingType.PROGRESS -> {
                // Reshowing an existing progress view neither restarts its updates nor sends
                // SetLoading(false).
                if (progressView != null) {
                    progressView?.visibility = View.VISIBLE
                } else {
                    parentGroup?.let { parentView ->
                        ProgressLoadingView(layout.context).also {
                            parentView.addView(it)
                            progressView = it
                            // The coroutine scope comes from the block handler and may be null.
                            it.startProgressUpdate(config.viewModel.getBlockHandler()?.coroutineScope)
                            config.viewModel.sendAction(CardAction.SetLoading(false))
                        }
                    }
                }
            }

            // NONE adds no view, but it is still recorded as the last type.
            LoadingType.NONE -> {}
        }
    }

    override fun hideLoading(animated: Boolean) {
        // The skeleton is always set to GONE. The progress view is hidden only if it is visible,
        // so SetLoading(true) is sent at most once per time it is shown.
        if (skeletonView != null) {
            skeletonView!!.visibility = View.GONE
        }
        if (progressView != null && progressView!!.visibility == View.VISIBLE) {
            progressView!!.visibility = View.GONE
            viewModel?.sendAction(CardAction.SetLoading(true))
        }
    }

    /**
     * Either view may not exist yet, so each call is made only on views that exist.
     */
    override fun onThemeChanged() {
        skeletonView?.onThemeChange()
        progressView?.onThemeChanged()
    }
}
