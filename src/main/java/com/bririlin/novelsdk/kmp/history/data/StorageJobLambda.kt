/*
 * Saves a given AI history list through the manager's store, but only when the time flag is set
 * and the user is logged in. The manager's syncing flag guards the save.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.history.net.AIHistoryNetWorkManager
import kotlin.jvm.internal.Ref

class StorageJobLambda(
    private val timeIn: Ref.BooleanRef,
    private val manager: HistoryDataManager,
    private val aiHistoryList: List<LocalBookHistoryModel>
) {
    suspend operator fun invoke() {
        if (!timeIn.element || !manager.isLoggedIn) return
        // Skips the save while a save is marked in progress; the finally block clears the flag
        // even if saving throws.
        if (!manager.isSyncing) {
            manager.isSyncing = true
            try {
                manager.aiHistoryStore.saveRemoteHistory(aiHistoryList, AIHistoryNetWorkManager.isRemoteEnabled())
            } finally {
                manager.isSyncing = false
            }
        }
    }
}
