/*
 * Supports the subtitle middleware in several ways: it works out whether playback is a guest
 * session and builds that session, filters subtitle entries, finds file ids whose cloud files are
 * gone, attaches a callback to the subtitle repository, and sends AI subtitle recognition and
 * translation requests to the bridge. Both submit functions need check data in the item state.
 * Both take the guest session, or null, from getGuestSubtitleApi.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import subtitle4.TalteTiaBridge
import subtitle4.TalteTiaResultCallback
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.impl.CloudDriveFileService
import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest.GuestSession
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import logging.Logger2

// 仅在访客播放时返回访客字幕接口，否则为 null
internal fun getGuestSubtitleApi(
    playerStats: PlayerStats,
    store: Store<CloudPlayerItemState>,
): GuestSession? {
    // Each missing piece returns null: the page state, a failed guest check, the page extra info
    // or the item extra info. A null result means no guest session is handed to the bridge.
    val pageState = playerStats.pageStat.store.stateFlow?.value as CloudPlayerPageState? ?: return null
    val itemState = store.stateFlow.value
    if (!CloudGuestChecker.isGuestPageAndItem(pageState, itemState)) return null
    val guestPageExtraInfo = pageState.guestPageExtraInfo ?: return null
    val guestExtraInfo = itemState.guestExtraInfo ?: return null
    return GuestSession.create(guestPageExtraInfo, guestExtraInfo)
}

/**
 * Type 1 is accepted whatever its index. Any other type needs a non-negative index and is rejected
 * when it is type 3 imported from CloudDrive. Example: type 3, index 2, imported from CloudDrive
 * gives false. Type 2, index 2 gives true.
 */
internal fun isUsableSubtitle(info: SubtitleInfo): Boolean {
    return info.subtitleType == 1 || (info.index >= 0 && !(info.subtitleType == 3 && info.importFrom == ImportSubtitleType.CloudDrive.value))
}

internal suspend fun findDeletedFids(fids: List<String>): List<String> {
    // Blank ids are dropped before any query, so a list holding only blank ids returns empty
    // without a request.
    val actualFids = fids.filter { it.isNotBlank() }
    if (actualFids.isEmpty()) return emptyList()
    // 分批次查询 fid 状态
    val batchSize = 10
    // A set, so a fid listed twice is reported once.
    val deletedFidList = mutableSetOf<String>()
    Logger2.d(
        "NewSubtitleMiddlewareAction",
        "checkDeleteFids: raw fids count: ${fids.size}, fids count: ${actualFids.size}, batch size: $batchSize"
    )
    // 23 ids give batches of 10, 10 and 3, with one getFileInfoList call each, made one after
    // another.
    for (batch in actualFids.chunked(batchSize)) {
        val request = CloudDriveFileService.getFileInfoList(batch, false)
        // Only successful batches add ids. Ids in a batch whose request fails are not reported as
        // deleted.
        request.onSuccess {
            val infoList = it.orEmpty()
            // Keyed by fid for direct lookup. If the response repeats a fid, the last entry wins.
            val infoMap = infoList.associateBy { info -> info.fid }
            Logger2.d("NewSubtitleMiddlewareAction", "info list size: ${infoList.size}")
            batch.forEach { fid ->
                val info = infoMap[fid]
                // 查不到或 riskType >= 3 的 fid 视为已删除
                if (info == null || info.riskType >= 3) {
                    deletedFidList += fid
                }
            }
        }
    }
    return deletedFidList.toList()
}

internal suspend fun checkFidDeleted(fid: String): Boolean {
    // A blank fid is filtered out before querying, so it yields false.
    return findDeletedFids(listOf(fid)).contains(fid)
}

/**
 * 在字幕仓库上注册字幕状态变化的监听。
 */
internal fun observeSubtitleStore(
    store: Store<CloudPlayerItemState>,
    playerStats: PlayerStats,
) {
    // The cast throws ClassCastException if the store is not a CloudPlayerItemStore.
    val store = store as CloudPlayerItemStore
    store.subtitleRepository.subtitleStateChanged.observe(AiTranslateCallback(store, store, playerStats))
}

/**
 * 提交 AI 字幕识别
 *
 * @param playerStats 播放器统计信息
 * @param store 播放器条目 Store
 * @param bridge AI 字幕 Bridge
 * @param state 当前播放器状态
 * @param info 字幕信息
 * @param resultCallback AI 字幕结果回调
 */
internal suspend fun submitAiSubtitle(
    playerStats: PlayerStats,
    store: Store<CloudPlayerItemState>,
    bridge: TalteTiaBridge,
    state: CloudPlayerItemState,
    info: SubtitleInfo,
    resultCallback: TalteTiaResultCallback,
) {
    // Without check data nothing is submitted and neither callback is invoked. The warning log is
    // the only trace.
    if (state.subtitleState.subtitleCheckAIData == null) {
        Logger2.w("VideoSubtitle", "submitAiSubtitle subtitleCheckAIData is null.")
        return
    }
    // Null unless this is guest playback, so regular playback submits without a guest session.
    val guestApi = getGuestSubtitleApi(playerStats, store)

    // 创建提交回调
    val submitCallback = AiSubmitCallback(playerStats, info, store)

    // 调用 bridge 提交
    bridge.submitSubtitleInfo(
        state.fid,
        state.subtitleState.subtitleCheckAIData!!,
        info,
        submitCallback,
        resultCallback,
        guestApi
    )
}

/**
 * AI字幕翻译
 *
 * @param playerStats 播放器统计信息
 * @param store 播放器条目 Store
 * @param bridge AI 字幕 Bridge
 * @param state 当前播放器状态
 * @param info 字幕信息
 * @param resultCallback AI 字幕结果回调
 */
internal suspend fun submitAiSubtitleTranslate(
    playerStats: PlayerStats,
    store: Store<CloudPlayerItemState>,
    bridge: TalteTiaBridge,
    state: CloudPlayerItemState,
    info: SubtitleInfo?,
    resultCallback: TalteTiaResultCallback,
) {
    if (state.subtitleState.subtitleCheckAIData == null) {
        Logger2.w("VideoSubtitle", "submitAiSubtitleTranslate subtitleCheckAIData is null.")
        return
    }

    // 获取转录任务 ID
    val transferTaskId = state.subtitleState.aiSubtitleState.transferTaskId ?: ""
    // A null info still submits. The languages fall back to empty strings, bilingual to 0 and
    // fileName to null, and the submit callback also receives the null info.
    val guestApi = getGuestSubtitleApi(playerStats, store)
    // 两个布尔参数使用默认值
    bridge.submitAISubtitleTranslate(
        transferTaskId,
        state.fid,
        state.subtitleState.subtitleCheckAIData!!,
        info?.aiInfo?.sourceLanguage ?: "",
        info?.aiInfo?.translateLanguage ?: "",
        info?.aiInfo?.bilingual ?: 0,
        info?.fileName,
        submitCallback = AiSubtitleSubmitCallback(playerStats, info, store),
        resultCallback = resultCallback,
        guestApi = guestApi
    )
}
