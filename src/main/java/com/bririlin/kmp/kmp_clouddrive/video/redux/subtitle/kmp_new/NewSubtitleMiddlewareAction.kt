/*
 * Wires subtitle actions for a cloud player item to backend services. resolveGuestService builds a
 * guest AI subtitle context from the page store and the item state. Both submit functions pass
 * that context to the AiSubtitleSubmitter, or null outside guest playback, together with a
 * callback bound to the same store. checkDeleteFids queries file info in batches to find fids that
 * are gone or risk-flagged, and NewSubtitleCheck hands a CompleteTask to the item store's task
 * runner.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import aisubtitle.AiSubtitleListener
import aisubtitle.AiSubtitleSubmitter
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.impl.CloudDriveFileService
import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest.GuestAISubtitleContext
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import log.LogManager

/**
 * Returns null when the page store or its state is missing, when the checker does not judge page
 * and item as guest playback, or when either guest extra info is absent; only otherwise is a
 * context created.
 */
private fun resolveGuestService(
    context: PlayerStats,
    store: Store<CloudPlayerItemState>
): GuestAISubtitleContext? {
    // 从 PageState 获取页面级游客上下文
    val page = context.pageStat.pageStore?.state?.value
        ?: return null
    val item = store.state.value

    // 判断当前状态是否为游客
    if (!GuestPlaybackChecker.isGuestForPageAndItem(page, item)) return null

    return GuestAISubtitleContext.factory.create(
        page.guestPageExtraInfo ?: return null,
        item.guestExtraInfo ?: return null
    )
}

/**
 * 校验文件是否存在，返回不存在（无文件信息或 riskType>=3）的 fid
 * 每次查询最多10个，分批处理
 */
private suspend fun checkDeleteFids(fids: List<String>): List<String> {
    // Blank fids are dropped first, and if nothing remains no request is made.
    val validFids = fids.filter { it.isNotBlank() }
    if (validFids.isEmpty()) return emptyList()
    
    // 用于存储已知被删除的 fid
    val deletedFids = mutableSetOf<String>()

    // 每批最多10个
    val batchSize = 10
    LogManager.logger.info("NewSubtitleMiddlewareAction", "checkDeleteFids: raw fids count: ${fids.size}, fids count: ${validFids.size}, batch size: $batchSize")
    
    // 分批遍历字幕fid
    for (index in validFids.chunked(batchSize)) {
        // Each chunk is one request, so 23 valid fids give chunks of 10, 10 and 3. A failed
        // request is skipped, so the fids in that chunk are never reported as deleted.
        val deleteInfoList = CloudDriveFileService.instance.getFileInfoList(index, false)
        if (deleteInfoList.isSuccess) {
            val list = deleteInfoList.getOrNull() ?: emptyList()
            val listMap = list.associateBy { it.fid }
            LogManager.logger.info("NewSubtitleMiddlewareAction", "info list size: ${list.size}")

            for (fid in index) {
                // 文件被删除
                val info = listMap[fid]
                // A fid counts as deleted when the response has no entry for it or its riskType is
                // 3 or higher; the set keeps one copy of a fid repeated in the input.
                if (info == null || info.riskType >= 3) {
                    deletedFids.add(fid)
                }
            }
        }
    }
    return deletedFids.toList()
}

private suspend fun checkFidDeleted(fid: String): Boolean {
    val deletedFids = checkDeleteFids(listOf(fid))
    return deletedFids.contains(fid)
}

/**
 * 在 item store 的任务执行器上执行 CompleteTask
 */
fun NewSubtitleCheck(
    store: Store<CloudPlayerItemState>,
    context: PlayerStats
) {
    // The cast throws if the store is not a CloudPlayerItemStore.
    val itemStore = store as CloudPlayerItemStore
    itemStore.environment().taskRunner().submit(
        CompleteTask(itemStore, store, context)
    )
}

/**
 * AI字幕提交
 */
suspend fun submitAiSubtitle(
    context: PlayerStats,
    store: Store<CloudPlayerItemState>,
    submitter: AiSubtitleSubmitter,
    state: CloudPlayerItemState,
    subtitleInfo: SubtitleInfo,
    listener: AiSubtitleListener
) {
    if (state.subtitleState.subtitleCheckAIData == null) {
        LogManager.logger.debug("VideoSubtitle", "submitAiSubtitle subtitleCheckAIData is null.")
        return
    }

    val guestService = resolveGuestService(context, store)

    submitter.submit(
        state.fid,
        state.subtitleState.subtitleCheckAIData!!,
        subtitleInfo,
        SubmitAiSubtitleCallback(context, subtitleInfo, store),
        listener,
        guestService
    )
}

/**
 * AI字幕翻译提交
 */
suspend fun submitAiSubtitleTranslate(
    context: PlayerStats,
    store: Store<CloudPlayerItemState>,
    submitter: AiSubtitleSubmitter,
    state: CloudPlayerItemState,
    subtitleInfo: SubtitleInfo?,
    listener: AiSubtitleListener
) {
    if (state.subtitleState.subtitleCheckAIData == null) {
        LogManager.logger.debug("VideoSubtitle", "submitAiSubtitleTranslate subtitleCheckAIData is null.")
        return
    }

    val transferTaskId = state.subtitleState.aiSubtitleState.transferTaskId

    val guestService = resolveGuestService(context, store)

    submitter.submitTranslate(
        transferTaskId ?: "",
        state.fid,
        state.subtitleState.subtitleCheckAIData!!,
        sourceLanguage = subtitleInfo?.aiInfo?.sourceLanguage ?: "",
        translateLanguage = subtitleInfo?.aiInfo?.translateLanguage ?: "",
        bilingual = subtitleInfo?.aiInfo?.bilingual ?: 0,
        fileName = subtitleInfo?.fileName,
        callback = SubmitAiSubtitleTranslateCallback(context, subtitleInfo, store),
        listener = listener,
        vpService = guestService
    )
}
