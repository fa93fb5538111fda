/*
 * Holds the one request bound by bindRequest and answers only that instance. In auto mode it keeps
 * repeating the first filter it returned.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import com.uc.mirror.enhance.SourceKey
import com.uc.mirror.enhance.VideoFilter

class SnapshotGate {

    private var request: SourceKey? = null
    private var snapshot: VideoFilter? = null
    private var forced = false

    @Synchronized
    fun bindRequest(request: SourceKey, auto: Boolean) {
        this.request = request
        forced = auto
    }

    @Synchronized
    fun acquireSnapshot(request: SourceKey, pageSnapshot: VideoFilter): VideoFilter {
        if (this.request !== request) return VideoFilter.original()
        // In auto mode the first filter handed out sticks; later page changes are ignored.
        val next = if (forced) snapshot ?: pageSnapshot else pageSnapshot
        snapshot = next
        return next
    }
}
