/*
 * Merges two chat request records by first running the merger held in the pair's second slot. It
 * then overwrites the LLM input and output, chunk count, info, status and extra with the update's
 * values.
 */
package com.bririlin.qc.service

import app.chat.store.ChatRequestRecord
import com.bririlin.qc.repo.QcChatRepo
import app.chat.element.QcQaBean

class SessionMergeCallback(private val mergeStrategies: Pair<QcQaBean, QcChatRepo.ProfileMerger>) :
    QcChatRepo.ProfileMerger {
    /**
     * Fields outside the copy keep the default merger's result, while the six listed fields always
     * take the update's values even when origin differs.
     */
    override fun merge(origin: ChatRequestRecord, update: ChatRequestRecord): ChatRequestRecord {
        //这个走默认逻辑
        val defaultMerge = mergeStrategies.second.merge(origin, update)
        //这个强制更新(为了避免数据变脏了)
        val forceUpdateInputLLm = update.inputLLm
        val forceUpdateOutputLLm = update.outputLLm
        val forceUpdateChunkCount = update.chunkCount
        val forceUpdateInfo = update.info

        //强制使用上游数据
        return defaultMerge.copy(
            inputLLm = forceUpdateInputLLm,
            outputLLm = forceUpdateOutputLLm,
            chunkCount = forceUpdateChunkCount,
            info = forceUpdateInfo,
            status = update.status,
            extra = update.extra
        )

    }
}
