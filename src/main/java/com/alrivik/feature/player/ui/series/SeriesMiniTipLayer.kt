/*
 * Overlays two tips on the series mini player. An auto-play tip sits at the bottom with a 16dp
 * left and 48dp bottom margin; it is created hidden and is shown or hidden only through
 * showAutoTip. A frame-preview view is created on the first showPreview and kept until
 * removePreviewView drops it. The preview's tool bar follows the controls' visibility, and
 * pressing save on the preview sends an event to pageStore.
 */
package com.alrivik.feature.player.ui.series

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import androidx.core.view.isVisible

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.ui.tiplayer.VideoAnthologyAutoPodcastTipsView
import com.alrivik.feature.player.ui.videopreview.VideoPreviewTipsViewV2

import dimen.DimenUtil

import app.clouddrive.video.PlayerEvent

/**
 * 追剧面壁通用提示视图
 */
@SuppressLint("ViewConstructor")
class SeriesMiniTipLayer(
    context: Context,
    itemStore: Store<CloudPlayerItemState>,
    private val pageStore: Store<CloudPlayerPageState>,
) : FrameLayout(context) {

    /**
     * Null before the first showPreview and again after removePreviewView; pause, resume and the
     * tool bar calls do nothing while it is null.
     */
    private var previewTipView: VideoPreviewTipsViewV2? = null

    /** 自动播放提示 */
    private lateinit var autoTipView: VideoAnthologyAutoPodcastTipsView

    init {
        isVisible = true
        autoTipView = VideoAnthologyAutoPodcastTipsView(context)
        autoTipView.also {
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DimenUtil.dpToPx(16f)
                bottomMargin = DimenUtil.dpToPx(48f)
                gravity = Gravity.BOTTOM
            }
            addView(it, layoutParams)
            // Starts hidden, so nothing shows until showAutoTip is called with show set to true.
            it.isVisible = false
        }
    }

    /**
     * 移除取帧预览视图
     */
    fun removePreviewView() {
        // Detaching and clearing the field makes the next showPreview build a new view.
        previewTipView?.let {
            removeView(it)
            previewTipView = null
        }
    }

    /**
     * 暂停取帧预览
     */
    fun pausePreview() {
        previewTipView?.pause()
    }

    /**
     * 恢复取帧预览
     */
    fun resumePreview() {
        previewTipView?.resume()
    }

    /**
     * 展示自动连播提示
     */
    fun showAutoTip(show: Boolean, tip: String?) {
        // The text is updated even when the tip is being hidden.
        autoTipView.setTip(tip)
        autoTipView.isVisible = show
    }

    /**
     * 展示取帧预览
     */
    fun showPreview() {
        // The view is created and attached only once; later calls reuse it and only reapply its
        // type, tool bar and visibility.
        if (previewTipView == null) {
            previewTipView = VideoPreviewTipsViewV2(context, null, 0).also { view ->

                view.setOnSaveListener { requestSave() }

                // It fills the layer and is added after the auto tip, so it is drawn above it.
                addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }
        previewTipView?.applyUIType(VideoPreviewTipsViewV2.UIType.SeriesPlay)
        previewTipView?.setToolBarShow(true)
        // The non-null assertion holds because the block above has just assigned the field if it
        // was null.
        previewTipView!!.isVisible = true
    }

    /** The controls came on screen: the preview's tool bar is shown with them. */
    fun onControlsShown() {
        previewTipView?.setToolBarShow(true)
    }

    /** The controls went off screen: the preview's tool bar goes with them. */
    fun onControlsHidden() {
        previewTipView?.setToolBarShow(false)
    }

    /**
     * 点击保存时向页面发送副作用事件
     */
    private fun requestSave() {
        // Saving is reported to the page as PlayerEvent.ShowErrorEvent; the layer does nothing
        // else on save.
        pageStore.sendEffect(PlayerEvent.ShowErrorEvent)
    }
}
