/*
 * Shares one remote-update fetch between overlapping refresh calls: the first caller starts it on
 * the main dispatcher, and later callers await the same deferred result.
 */
package com.bririlin.qc.core.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.chat.model.QAListResult

internal class RefreshRemoteUpdateCacheBlock(
    private val viewModel: QcSessionViewModelImpl,
    private val pageSize: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): QAListResult {
        if (viewModel.remoteUpdateJob != null) {
            // A fetch is already running: await it and flag that another refresh is wanted
            viewModel.setNeedRefresh(true)
        } else {
            viewModel.remoteUpdateJob = scope.async(Dispatchers.Main) {
                viewModel.loadRemoteUpdates(pageSize)
            }
        }
        // Both branches leave remoteUpdateJob set, so every caller gets that one fetch's result.
        return viewModel.remoteUpdateJob!!.await()
    }
}
