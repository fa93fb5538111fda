/*
 * Returns the local history data straight from the manager's local source, with no sorting,
 * filtering or network access.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import kotlinx.coroutines.CoroutineScope

class GetBookHistoryJob3(private val manager: HistoryDataManager) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): @JvmSuppressWildcards List<LocalBookHistoryModel> {

        return manager.localHistorySource.getLocalHistoryData()
    }
}
