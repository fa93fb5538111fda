/*
 * Preloads history by having the manager's AI history store sync remote history.
 */
package com.bririlin.novelsdk.kmp.history.data

class PreloadDataLambda(
    private val manager: HistoryDataManager
) {
    suspend operator fun invoke() {
        manager.aiHistoryStore.syncRemoteHistory()
    }
}
