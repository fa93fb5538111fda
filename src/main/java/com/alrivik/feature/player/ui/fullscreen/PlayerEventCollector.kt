/*
 * Routes each Effect that the item store emits to the full-screen UI: the sidebar, the title and
 * bottom bars, the tip layer and the guide layer. Each branch reads the page and item state from
 * the manipulator's pageStore and itemStore at the moment the effect arrives, so decisions follow
 * the current state rather than a cached copy. Several branches also record a click or exposure
 * stat, but only when EditorStatSource.build returns a non-null source. Tip callbacks wrap the
 * manipulator, so the user's answer to a tip goes back to the same object, and any Effect not
 * matched here is ignored.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import app.clouddrive.video.CloudPlayerItemActions
import app.clouddrive.video.EditorStatSource
import cms.CmsConfig
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.flow.FlowCollector
import playeritem.ItemStoreHelper
import ui.StatDispatcher
import util.UrlUtils

/**
 * FlowCollector that routes player item-level effect emissions to the appropriate UI actions.
 */
internal class PlayerEventCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Effect> {

    /**
     * Runs on the coroutine that collects the flow, handling one effect at a time.
     */
    override suspend fun emit(value: Effect) {
        with(manipulator) {
            when (value) {
                is CloudPlayerItemActions.ShowSideBar -> {
                    // Arguments are positional: portrait flag, locked flag, a third flag that is
                    // true here but false in the lock-status branch, a flag true when isPlayDL()
                    // or isCurrPageGuestV1() holds, and the anthology-entry flag.
                    sideBarView.updateState(
                        pageStore.stateFlow().value.screenOrientation == ScreenOrientation.PORTRAIT,
                        itemStore.stateFlow().value.lockStatus == LockStatus.LOCKED,
                        true,
                        itemStore.stateFlow().value.isPlayDL() || isCurrPageGuestV1(),
                        pageStore.currentState().playTabListState.showAnthologyEntry
                    )
                    // After the sidebar is updated, a SideBarDelayedTask bound to the same
                    // manipulator is posted with a delay of 5000.
                    postDelayed(SideBarDelayedTask(manipulator), 5000L)
                }
                is CloudPlayerItemActions.ShowIntelligentCinemaTipView -> {
                    // The layer is copied to a local before the Runnable is built, so the delayed
                    // task uses the tipLayer instance from when the effect arrived, not one read
                    // later.
                    val layer = tipLayer
                    val callback = TipValueCallback(value, manipulator)
                    val task = Runnable { layer.showIntelligentCinemaTip(callback) }
                    // Delay comes from the cloud config, defaulting to 300 ms
                    ThreadManager.postDelayed(2, task, CmsConfig.getLong("intelligent_cinema_ui_time", 300L))
                }
                is CloudPlayerItemActions.RefreshOpenSettingBtn -> refreshOpenSettingBtn()
                is CloudPlayerItemActions.ShowDolbyVisionTipView -> {
                    // The "on" tip appears only when Dolby Vision is enabled and the item has no
                    // native render resolution; for example, enabled=true with a native resolution
                    // falls through to showDolbyVisionTip(true, ...).
                    if (value.enabled && !itemStore.stateFlow().value.hasDolbyVisionNativeRenderResolution) {
                        tipLayer.showDolbyVisionOnTip(DolbyTipDismissCallback(manipulator))
                    } else {
                        tipLayer.showDolbyVisionTip(value.enabled, DolbyTipConfirmCallback(manipulator))
                    }
                }
                is CloudPlayerItemActions.UpdateLockStatus -> {
                    // The lock flag comes from the effect itself, not from itemStore, so the
                    // sidebar reflects the new value even if the store has not caught up.
                    val locked = value.locked
                    sideBarView.updateState(
                        pageStore.stateFlow().value.screenOrientation == ScreenOrientation.PORTRAIT,
                        locked,
                        false,
                        itemStore.stateFlow().value.isPlayDL() || isCurrPageGuestV1(),
                        pageStore.currentState().playTabListState.showAnthologyEntry
                    )
                    // GONE rather than INVISIBLE, so while locked the title bar and tip layer take
                    // no layout space.
                    titleBarView.visibility = if (locked) View.GONE else View.VISIBLE
                    tipLayer.visibility = if (locked) View.GONE else View.VISIBLE
                    bottomBarView.setLockedMode(locked)
                }
                is CloudPlayerItemActions.ShowGestureGuideView -> {
                    // For NONE the layer is hidden, but its visibility is checked first, so a
                    // click stat is recorded only for a user-triggered dismissal of a guide that
                    // was actually showing.
                    if (value.status == GestureGuideStatus.NONE) {
                        if (value.userTriggered && telmeNiaLayer.visibility == View.VISIBLE) {
                            val source = EditorStatSource.build(pageStore, itemStore)
                            if (source != null) {
                                StatDispatcher.instance.statClick(
                                    UtEventIds.NU_GUIDE,
                                    KmpVideoUtStatHelper.buildBaseParams(source)
                                )
                            }
                        }
                        telmeNiaLayer.visibility = View.GONE
                    } else {
                        // Every non-NONE status shows the layer and records an exposure, so
                        // repeated effects record repeated exposures.
                        telmeNiaLayer.visibility = View.VISIBLE
                        telmeNiaLayer.setGuideStatus(value.status)
                        val source = EditorStatSource.build(pageStore, itemStore)
                        if (source != null) {
                            StatDispatcher.instance.statExpose(
                                UtEventIds.NU_GUIDE,
                                KmpVideoUtStatHelper.buildBaseParams(source)
                            )
                        }
                    }
                }
                is CloudPlayerItemActions.ShowResolutionOpenInView -> {
                    val id = ViewId.AI_RESOLUTION_OPEN_IN_GUIDE.id
                    // The AI entry is offered only to non-members, and only when AI resolution is
                    // enabled.
                    val showAiEntry = !MemberModel.getInstance().isMember() && UrlUtils.isAiResolutionEnabled()
                    // The sync call is placed before currentResolution is read below.
                    ItemStoreHelper.sync(itemStore)
                    // A null targetResolution gives an empty right value instead of skipping the
                    // guide.
                    val right = value.targetResolution?.right ?: ""
                    val currentResolution = itemStore.stateFlow().value.currentResolution
                    // When there is no current resolution, the guide is not shown.
                    if (currentResolution != null) {
                        tipLayer.showAiResolutionGuide(
                            id,
                            showAiEntry,
                            currentResolution,
                            right,
                            ResolutionTipCallback(manipulator)
                        )
                    }
                }
                is CloudPlayerItemActions.ShowDolbyCompatVisionTipView -> {
                    val id = ViewId.DOLBY_COMPAT_VISION_ENABLE_IN_GUIDE.id
                    ItemStoreHelper.sync(itemStore)
                    val right = value.targetResolution?.right ?: ""
                    val currentResolution = itemStore.stateFlow().value.currentResolution
                    if (currentResolution != null) {
                        tipLayer.showDolbyCompatVisionGuide(
                            id,
                            right,
                            currentResolution,
                            DolbyCompatTipCallback(manipulator)
                        )
                        // This stat is recorded only inside the non-null branch, so it fires only
                        // when the guide was shown, and it receives the source even if build
                        // returned null.
                        KmpVideoUtStatHelper.statDolbyCompatVisionGuideShow(
                            EditorStatSource.build(pageStore, itemStore),
                            currentResolution
                        )
                    }
                }
                is CloudPlayerItemActions.ShowAnchorBubbleView -> showSetAnchorBubbleView()
                is CloudPlayerItemActions.PerformGuideAction -> {
                    // The click stat is recorded before performGuideAction runs.
                    val source = EditorStatSource.build(pageStore, itemStore)
                    if (source != null) {
                        StatDispatcher.instance.statClick(
                            UtEventIds.GUIDE_ACTION,
                            KmpVideoUtStatHelper.buildBaseParams(source)
                        )
                    }
                    performGuideAction()
                }
                is CloudPlayerItemActions.ShowTrafficUnicomTipView -> {
                    // The tip is told whether the page comes from a group preview, and an exposure
                    // stat follows the same source check as in the other branches.
                    tipLayer.showTrafficUnicomTipForPage(
                        pageStore.stateFlow().value.isFromGroupPreview()
                    )
                    val source = EditorStatSource.build(pageStore, itemStore)
                    if (source != null) {
                        StatDispatcher.instance.statExpose(
                            UtEventIds.TRAFFIC_UNICOM_TIP,
                            KmpVideoUtStatHelper.buildBaseParams(source)
                        )
                    }
                }
                is CloudPlayerItemActions.HideTrafficUnicomTipView -> tipLayer.hideTrafficUnicomTip()
                is CloudPlayerItemActions.HideGuideTipView -> tipLayer.hideGuideTip()
                else -> {}
            }
        }
    }
}
