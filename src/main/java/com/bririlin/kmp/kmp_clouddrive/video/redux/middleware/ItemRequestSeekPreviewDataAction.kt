/*
 * Fetches seek preview data for the current item when its play info asks for it. It returns early
 * if there is no play info or needFetchPreviewData is false. Otherwise it requests play info for
 * the state's fid and copies only seekPreviewData into the play info that is current when the
 * reply arrives. A failed or null result changes nothing and dispatches no error.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import logging.AppLogger
import app.player.reducers.PlayerItemPatch

/**
 * 请求 seek preview 数据的 Action
 * 当 playInfo 的 needFetchPreviewData 为 true 时，发送请求获取 seek_preview_data
 */
class ItemRequestSeekPreviewDataAction : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val state = store.stateFlow.value
        val playInfo = state.playInfo ?: return

        AppLogger.info("CloudPlayerItemStore", "video_info_preload fetchSeekPreviewDataOnPreload: needFetchPreviewData : ${playInfo.needFetchPreviewData}")

        // 检查是否需要获取预览数据
        if (!playInfo.needFetchPreviewData) {
            return
        }

        // 发送请求获取 seek_preview_data
        val request = VelteFenRequest(
            fid = store.stateFlow.value.fid,
            preview = "",
            userId = VideoServiceDelegate.getUserId()
        )
        // The request carries the state's fid, an empty preview value and the current user id.
        val result = CloudPlayerRepository.fetchPlayInfo(request.toMap())

        if (result.isSuccess) {
            val newPlayInfo = result.getOrNull() ?: return
            // 更新 seek_preview_data，保留其他字段
            val updatedPlayInfo = store.stateFlow.value.playInfo?.copy(
                seekPreviewData = newPlayInfo.seekPreviewData
            )
            // The copy is taken from the state read after the request returns, so other fields
            // changed meanwhile are kept; if playInfo has become null by then, the patch carries a
            // null playInfo.
            store.dispatch(PlayerItemPatch(playInfo = updatedPlayInfo))
        }
    }
}
