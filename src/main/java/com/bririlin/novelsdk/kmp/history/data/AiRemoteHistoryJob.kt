/*
 * Fetches the remote AI reading-history response, using query parameters read from the manager's
 * local source and the query time held on HistoryDataManager itself.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.net.AIHistoryNetWorkManager
import com.bririlin.novelsdk.kmp.history.net.AIHistoryResponse
import kotlinx.coroutines.CoroutineScope

class AiRemoteHistoryJob(private val manager: HistoryDataManager) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): @JvmSuppressWildcards AIHistoryResponse {

        // The parameters are loaded again on every call, so each fetch reflects the local history
        // as it stands at that moment.
        return AIHistoryNetWorkManager.fetchAIHistory(
            manager.localHistorySource.loadHistoryQueryParams(),
            HistoryDataManager.aiHistoryQueryTime
        )
    }
}
