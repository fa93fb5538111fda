/*
 * Keeps the last UI snapshot per player id in a concurrent map. A null id reads as no snapshot and
 * is ignored by put and remove. A later put for the same id replaces the earlier snapshot.
 */
package com.alrivik.feature.player.clouddrvie.enhancement

import java.util.concurrent.ConcurrentHashMap

object UiSnapshotCache {

    data class UiSnapshot(
        val effective: Boolean = false,
        val resolvedPreference: Boolean = false,
        val appliedMode: Int = 0,
        val tierText: String = "",
    )

    private val snapshots = ConcurrentHashMap<Int, UiSnapshot>()

    fun getSnapshot(playerId: Int?): UiSnapshot? {
        return if (playerId != null) snapshots[playerId] else null
    }

    fun removeSnapshot(playerId: Int?) {
        playerId?.let { snapshots.remove(it) }
    }

    fun putSnapshot(playerId: Int?, snapshot: UiSnapshot) {
        playerId?.let { snapshots[it] = snapshot }
    }
}
