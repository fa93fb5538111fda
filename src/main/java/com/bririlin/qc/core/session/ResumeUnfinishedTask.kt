/*
 * Gathers every QA state still in sending state, logs their count and request ids, then starts one
 * concurrent resume per state in the receiver scope.
 */
package com.bririlin.qc.core.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// 遍历所有未发送完成的任务并发续接。CoroutineScope 接收者直接取代 scope: CoroutineScope 参数。
// async 返回的 Deferred 不做 await。
internal suspend fun CoroutineScope.resumeUnfinishedTask(viewModel: QcSessionViewModelImpl) {
    // The snapshot is built under listLock, and resumes start only after the lock is released.
    val toResumeTaskSnapshot = synchronized(viewModel.listLock) {
        val repeatTryTask = viewModel.getQAList().asSequence()
            .filter { viewModel.isSendingState(it) }
            .distinct()
            .toList()
        val trailingTask = viewModel.getQAList().lastOrNull()
            ?.takeIf { viewModel.isSendingState(it) }
        // 合并两组：筛出的任务 + 最后一条
        (repeatTryTask + listOfNotNull(trailingTask)).distinct()
    }
    // With no logger configured, nothing is logged.
    viewModel.context.logger?.log(
        "QcSession",
        "[${viewModel.logTag}] start resume task count=${toResumeTaskSnapshot.size} " +
            "ids=${toResumeTaskSnapshot.joinToString(",") { it.requestId }}"
    )
    // Each resume runs concurrently; this call returns once all are started, not when they finish.
    toResumeTaskSnapshot.map { model ->
        async {
            resumeUnfinishedTaskItem(viewModel, model)
        }
    }
}
