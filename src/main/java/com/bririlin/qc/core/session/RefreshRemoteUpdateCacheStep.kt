package com.bririlin.qc.core.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.qa.QaListResult

// refreshRemoteUpdateCache 的入口：
// if (remoteResult == null) 在主线程调度器上起一个刷新任务；
// else 只标记 pendingInit = true，
// 最后都对 remoteResult 做 await 并返回。
internal suspend fun CoroutineScope.refreshRemoteUpdateCacheStep(
    viewModel: QcSessionViewModelImpl,
    pageSize: Int,
): QaListResult {
    // Only the first caller starts a refresh; later callers set pendingInit and await the same
    // Deferred, so all share one result.
    if (viewModel.remoteResult == null) {
        viewModel.remoteResult = async(Dispatchers.Main) {
            refreshRemoteUpdateCacheBody(viewModel, pageSize)
        }
    } else {
        // 已有刷新任务：只做标记
        viewModel.pendingInit = true
    }

    // 等待刷新结果并返回
    return viewModel.remoteResult!!.await()
}
