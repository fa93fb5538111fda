/*
 * Lays a centered 42dp loading animation over a page and lets the page model's toggleFlow show or
 * hide it. The model's scope runs that collector; attaching to a window calls initEvent and
 * detaching cancels the scope, which ends the collection. Subclasses supply isScaling and their
 * own child views. FrameLayout draws later children on top, so views a subclass adds in its init
 * cover the loader.
 */
package com.alrivik.feature.bradavan.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import kotlinx.coroutines.launch
import util.DimenUtil

abstract class AbsPageView(context: Context, val pageVModel: PageVModel) :
    FrameLayout(context), PageView {
    override var index: Int = 0
    override val view: View
        get() = this

    abstract override val isScaling: Boolean

    lateinit var loadingView: LottieAnimationViewEx

    init {
        loadingView =
            LottieAnimationViewEx(context).apply { enableOverdraw = true }

        // A fixed 42dp square centered in the frame, whatever the page size.
        addView(
            loadingView,
            LayoutParams(DimenUtil.dpToPx(42f),
                DimenUtil.dpToPx(42f)
            ).apply { gravity = Gravity.CENTER })
        loadingView.setAnimation("lottie/loading/data.json")
        loadingView.playAnimation()
        // Runs until pageVModel.cancelScope is called on detach; each value emitted on toggleFlow
        // switches the loader.
        pageVModel.scope.launch {
            // The page model reports whether the loading animation should be visible.
            pageVModel.toggleFlow.collect { show ->
                if (show) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
        }
    }

    /**
     * The visibility check makes repeated false values no-ops, so the animation is cancelled only
     * once per hide.
     */
    private fun hideLoading() {
        if (loadingView.visibility != View.GONE) {
            loadingView.visibility = View.GONE
            loadingView.cancelAnimation()
        }
    }

    /**
     * The asset is set again before playing because hideLoading cancelled it; repeated true values
     * do nothing.
     */
    private fun showLoading() {
        if (loadingView.visibility != View.VISIBLE) {
            loadingView.visibility = View.VISIBLE
            loadingView.setAnimation("lottie/loading/data.json")
            loadingView.playAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pageVModel.initEvent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pageVModel.cancelScope()
    }
}
