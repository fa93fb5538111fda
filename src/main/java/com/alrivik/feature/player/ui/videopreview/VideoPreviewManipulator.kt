/*
 * Listens to the item store's effects for the end of a guest preview and answers by showing a
 * full-size finish view, made on the first effect and afterwards only switched between visible and
 * gone. The manipulator passes itself to that view as its action listener, so the view's three
 * buttons call back into this class. Each callback then becomes a dispatch on the item store or an
 * effect posted to the item or page store.
 */
package com.alrivik.feature.player.ui.videopreview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemEffect
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.UserSeekType
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SaveItemToCloudAction
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.playerViewScope
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.launch

/**
 * The layer of the player item that shows [VideoPreviewFinishView] once the item says a guest's
 * preview has ended (CloudPlayerItemEffect.PreviewFinished, sent in full screen). Save runs the
 * item's save-to-cloud, replay hides the view and plays again from the start, back hides it and
 * leaves the page.
 */
@SuppressLint("ViewConstructor")
class VideoPreviewManipulator(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle), VideoPreviewFinishView.ActionListener {

    private var finishView: VideoPreviewFinishView? = null

    init {
        // Each PreviewFinished effect calls showFinishView, which reuses the one stored view, so
        // repeated effects never add a second copy.
        playerViewScope(this).launch {
            itemStore.effectsFlow.collect { effect ->
                if (effect is CloudPlayerItemEffect.PreviewFinished) {
                    showFinishView()
                }
            }
        }
    }

    private fun showFinishView() {
        val view = finishView ?: VideoPreviewFinishView(context, this).also {
            finishView = it
            // -1 for width and height is MATCH_PARENT, so the finish view covers the whole layer.
            addView(it, -1, -1)
        }
        view.visibility = View.VISIBLE
    }

    private fun hideFinishView() {
        finishView?.visibility = View.GONE
    }

    override fun onAction() {
        // The finish view stays shown here. The save action is given the page store, and the stat
        // report is built from both stores.
        itemStore.dispatch(SaveItemToCloudAction(pageStore))
        KmpVideoUtStatHelper.reportPreviewSaved(fromStores(pageStore, itemStore))
    }

    override fun onHide() {
        // Does not call hideFinishView, because the finish view hides itself before calling
        // onHide.
        pageStore.postEffect(VideoEvent.BackEvent)
    }

    override fun onReplay() {
        hideFinishView()
        // Seeks to position 0 before asking for PLAY, so replay starts from the beginning rather
        // than from where the preview stopped.
        itemStore.dispatch(PlayerSeekAction(0, PlayerSeekSource.ByUser(UserSeekType.SCREEN_GESTURE), true))
        itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
    }
}
