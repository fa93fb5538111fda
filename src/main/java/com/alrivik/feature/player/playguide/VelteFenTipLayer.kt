/*
 * A container over the player that holds up to three full-size children: the loading view, the
 * countdown guide view and the SVIP hint view. The guide and hint views are created on first use
 * through the ensure methods, or eagerly in init when the lazy UI layers flag is off. The loading
 * view is created on the first startPlayLoading and inserted at index 0, beneath the others. Calls
 * aimed at the loading view do nothing until it exists.
 */
package com.alrivik.feature.player.playguide

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.feature.video.cloud.playguide.TelriTiaData
import com.alrivik.feature.video.player.view.playguide.VelteFenGuideView
import com.alrivik.feature.video.player.view.playguide.VelteFenSVipHintView
import player.cms.PlayerCmsFlags

class VelteFenTipLayer(
    context: Context,
) : FrameLayout(context) {

    private var loadingView: TelriTiaView? = null

    private var guideView: VelteFenGuideView? = null

    private var svipHintView: VelteFenSVipHintView? = null

    init {
        // With the lazy flag on, the guide and hint views appear only when a show or getter method
        // asks for them.
        if (!PlayerCmsFlags.isLazyUiLayersEnabled()) {
            ensurePlayGuideView()
            ensureSVipHintView()
        }
    }

    /**
     * Returns the existing view or builds one that is hidden, clickable so it consumes touches,
     * match_parent in both directions, and added to the layer exactly once.
     */
    private fun ensurePlayGuideView(): VelteFenGuideView {
        return guideView ?: VelteFenGuideView(context).apply {
            isClickable = true
            visibility = View.GONE
            this@VelteFenTipLayer.addView(this, FrameLayout.LayoutParams(-1, -1))
            guideView = this
        }
    }

    private fun ensureSVipHintView(): VelteFenSVipHintView {
        return svipHintView ?: VelteFenSVipHintView(context).apply {
            isClickable = true
            visibility = View.GONE
            this@VelteFenTipLayer.addView(this, FrameLayout.LayoutParams(-1, -1))
            svipHintView = this
        }
    }

    fun startPlayLoading(
        data: TelriTiaData,
        displayStatus: DisplayStatus,
        listener: TelriTiaView.LoadingListener,
    ) {
        // Created hidden and placed at index 0, behind any guide or hint view already attached.
        if (loadingView == null) {
            TelriTiaView(context).apply {
                isClickable = true
                visibility = View.GONE
                this@VelteFenTipLayer.loadingView = this
                this@VelteFenTipLayer.addView(this, 0, FrameLayout.LayoutParams(-1, -1))
            }
        }
        loadingView?.let {
            it.startLoading(data, displayStatus, listener)
            it.visibility = View.VISIBLE
        }
    }

    /**
     * 恢复播放loading
     */
    fun resumePlayLoading(forceShow: Boolean = false) {
        loadingView?.resumeLoading(forceShow)
    }

    /**
     * 停止播放loading
     */
    fun stopPlayLoading(forceHide: Boolean = false) {
        // Only changes dismissibility on the loading view. With the default argument, it calls
        // setDismissible(false).
        setLoadingDismissible(forceHide)
    }

    /**
     * 隐藏播放引导view
     */
    fun hideGuideView() {
        // Resets and then hides the guide view. It does nothing if the view was never created, and
        // it does not create one.
        guideView?.let {
            it.reset()
            it.visibility = View.GONE
        }
    }

    /**
     * 隐藏svip提示view
     */
    fun hideSVipHintView() {
        svipHintView?.visibility = View.GONE
    }

    fun updateDisplayStatus(displayStatus: DisplayStatus) {
        loadingView?.updateDisplayStatus(displayStatus)
    }

    fun updatePlaybackStatus(displayStatus: DisplayStatus) {
        loadingView?.updatePlaybackStatus(displayStatus)
    }

    fun showPlayGuide(
        title: String?,
        guideImg: String?,
        entryText: String?,
    ) {
        ensurePlayGuideView().apply {
            bindData(title, guideImg, entryText)
            visibility = View.VISIBLE
        }
    }

    fun showSVipHint(
        title: String?,
        guideImg: String?,
    ) {
        ensureSVipHintView().let {
            it.bindData(title, guideImg)
            it.visibility = View.VISIBLE
        }
    }

    fun setLoadingDismissible(dismissible: Boolean) {
        loadingView?.setDismissible(dismissible)
    }

    /**
     * Both getters create the view on demand, so callers such as the hint animations always
     * receive a non-null view.
     */
    fun getPlaySVipHintView() = ensureSVipHintView()

    fun getPlayGuideView() = ensurePlayGuideView()
}
