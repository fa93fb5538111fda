/*
 * Selects a subtitle on a player item store and publishes the resulting subtitle state. It copies
 * the current subtitle state and sets the pending or current subtitle on that copy. The copy is
 * then dispatched inside AiChatSettingHolder along with the subtitle that was current before.
 * Subtitles with a negative index, or uploads imported from the cloud drive, are marked pending
 * and passed to SelectLocalSubtitleAction or the subtitle controller. Others become current at
 * once.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import player.PlayerEffect.SetKeyValueEffect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats

class SelectSubtitleAction(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo,
    private val orientation: ScreenOrientation? = null,
) : ActionMiddleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Unchecked cast: the action needs a CloudPlayerItemStore for its controllers and throws
        // ClassCastException on any other store.
        val itemStore = store as CloudPlayerItemStore
        val state = itemStore.state.value
        val subtitleController = itemStore.controllers.subtitleController
        val subtitleInfo = subtitleInfo
        itemStore.dispatch(ImageBytesUtil(subtitleInfo))

        // The assignments below change only this copy, and it reaches the store only through the
        // AiChatSettingHolder dispatches.
        val pendingSubtitleInfo = state.subtitleState.copy()
        // Load timing starts here and mutates the passed-in SubtitleInfo itself.
        subtitleInfo.loadStartTime = Clock2.instance.now()

        val oldSubtitleInfo = state.subtitleState.curSubtitleInfo?.copy()

        val page = context.pageStat.store as Store<CloudPlayerPageState>?
        val pageState = page?.state?.value
        // Only cloud series pages get BlueTipsData; its flag is true for type 3 subtitles.
        if (pageState?.isFromCloudSeries() == true) {
            //针对选集剧，如果是上传字幕，需要显示蓝点
            page?.dispatch(
                BlueTipsData(subtitleInfo.subtitleType == 3)
            )
        }

        // Pending path: any subtitle that is not type 1 and has a negative index, or a type 3
        // subtitle imported from the cloud drive. Type 1 subtitles, and other subtitles with an
        // index of 0 or more that are not cloud-drive imports, take the immediate path.
        if (subtitleInfo.subtitleType != 1
            && (subtitleInfo.index < 0
                    || (subtitleInfo.subtitleType == 3
                    && subtitleInfo.importFrom == ImportSubtitleType.CloudDrive.value))
        ) {
            // Locally imported type 3 files load through SelectLocalSubtitleAction; the remaining
            // pending cases go straight to the subtitle controller.
            if (subtitleInfo.subtitleType == 3
                && ImportSubtitleType.isLocalType(subtitleInfo.importFrom)
            ) {
                // 有换源操作，标记挂起状态
                pendingSubtitleInfo.pendingSubtitleInfo = subtitleInfo
                itemStore.dispatch(SelectLocalSubtitleAction(context,subtitleInfo))
                itemStore.dispatch(AiChatSettingHolder(pendingSubtitleInfo.copy(lastSubtitleInfo = oldSubtitleInfo)))
            } else if (subtitleInfo.subtitleType == 3
                && ImportSubtitleType.isLocalType(subtitleInfo.importFrom)
            ) {
                //选择本地字幕
                pendingSubtitleInfo.pendingSubtitleInfo = subtitleInfo
                itemStore.dispatch(SelectLocalSubtitleAction(context,subtitleInfo))
                itemStore.dispatch(AiChatSettingHolder(pendingSubtitleInfo.copy(lastSubtitleInfo = oldSubtitleInfo)))
            } else {
                // 有换源操作，标记挂起状态
                pendingSubtitleInfo.pendingSubtitleInfo = subtitleInfo
                subtitleController.select(subtitleInfo)
                itemStore.dispatch(AiChatSettingHolder(pendingSubtitleInfo.copy(lastSubtitleInfo = oldSubtitleInfo)))
            }
        } else {
            // When subtitle display is disabled the action stops here, so neither the state update
            // nor the selection stat below happens.
            if (!state.subtitleState.panelState.showSubtitleEnable) {
                return
            }
            //标记自动展示的状态
            val curSubtitleInfo = state.subtitleState.curSubtitleInfo
            if (curSubtitleInfo != null) {
                // The outgoing subtitle is unmarked for auto-show before the new one is marked.
                SubtitleAutoShowHelper.updateAutoShow(
                    curSubtitleInfo, state, false
                )
            }
            pendingSubtitleInfo.curSubtitleInfo = subtitleInfo
            // Sends the selected index to the player as a string; e.g. index 2 becomes "2".
            itemStore.sendEffect(SetKeyValueEffect("rw.instance.select_subtitle", subtitleInfo.index.toString()))
            SubtitleAutoShowHelper.updateAutoShow(subtitleInfo, state, true)
            // 清空挂起状态
            pendingSubtitleInfo.pendingSubtitleInfo = null
            itemStore.dispatch(AiChatSettingHolder(pendingSubtitleInfo.copy(lastSubtitleInfo = oldSubtitleInfo)))
        }
        if (!subtitleInfo.isAutoResume()) {
            // 字幕的自动恢复，不算做用户选择字幕
            KmpVideoUtStatHelper.reportSubtitleSelect(context, subtitleInfo, orientation)
        }
    }
}
