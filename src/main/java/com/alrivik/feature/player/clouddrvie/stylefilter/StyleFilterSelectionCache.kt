/*
 * Keeps style filter selections in memory, keyed by account, guest share and series scope, in
 * front of a persistent holder. The cache is bound to one owner at a time. An OwnedSelectionStore
 * created for an owner reads and writes the shared map only while that owner is the bound one and
 * the cache is still open. Reads fall back to the persistent holder unless the context has only a
 * memory scope. Writes go to memory when allowed, and to persistent storage only when the context
 * builds a storage key.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterHolder
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterPreferenceContext
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterSelection
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterStore

class StyleFilterSelectionCache(
    private val persistent: StyleFilterHolder = StyleFilterStore()
) {
    private val id = System.identityHashCode(this).toString(16)
    private val selections = mutableMapOf<MemoryScope, StyleFilterSelection>()
    /**
     * Compared by identity against each OwnedSelectionStore's owner. Rebinding cuts off earlier
     * stores but keeps their entries, so the new owner's stores see the same map.
     */
    private var owner: Any? = null
    private var closed = false

    fun bind(owner: Any) {
        // Once closed, bind is ignored, so a closed cache never gets an owner again.
        if (closed) return
        this.owner = owner
    }

    /**
     * Returns true only on the first call. Later calls return false and change nothing.
     */
    fun close(): Boolean {
        if (closed) return false
        closed = true
        owner = null
        selections.clear()
        return true
    }

    inner class OwnedSelectionStore(
        private val owner: Any
    ) : StyleFilterHolder {
        override fun getStyleFilter(context: StyleFilterPreferenceContext): StyleFilterSelection? {
            // Memory is read only by the currently bound owner, and only before close.
            val memorySelection = if (!closed && this@StyleFilterSelectionCache.owner === owner) {
                selections[buildScopeKey(context)]
            } else {
                null
            }
            if (memorySelection != null) {
                return memorySelection
            }
            // A storage key wins over a scope key. A context with both reads persistent storage.
            // One with only a scope key returns null without asking persistent storage. With
            // neither key, persistent storage is still asked.
            val source = when {
                context.buildStorageKey() != null -> "persistent"
                buildScopeKey(context) != null -> "memory"
                else -> "none"
            }
            return if (source == "memory") null else persistent.getStyleFilter(context)
        }

        override fun setStyleFilter(
            context: StyleFilterPreferenceContext,
            selection: StyleFilterSelection
        ) {
            // The memory copy is attempted first, even when the persistent write is skipped.
            storeSelection(context, selection)
            if (context.buildStorageKey() == null) {
                return
            }
            persistent.setStyleFilter(context, selection)
        }

        fun storeSelection(
            context: StyleFilterPreferenceContext,
            selection: StyleFilterSelection
        ) {
            val key = buildScopeKey(context)
            if (key == null) {
                return
            }
            // A superseded owner or a closed cache drops the write without notice.
            if (closed || this@StyleFilterSelectionCache.owner !== owner) {
                return
            }
            // Filter selections need a filter id and an intensity within 0..100.
            if (selection is StyleFilterSelection.Style) {
                if (selection.apolloFilterName.isBlank()) {
                    return
                }
                // For example, intensity 101 or -1 is dropped, while 0 and 100 are kept.
                if (selection.intensity !in 0..100) {
                    return
                }
            }
            selections[key] = selection
        }
    }

    /**
     * Map key. Data-class equality makes contexts with equal account, guest flag, share and series
     * share one selection.
     */
    private data class MemoryScope(
        val account: String,
        val guest: Boolean,
        val share: String?,
        val series: String?
    )

    /**
     * Returns null, meaning no memory scope, for single videos and for guests without a share id.
     * It also returns null when there is no usable series, unless resolveScope is null and
     * parentFid trims to "0". A null parentFid also fails that check. Blank values and the literal
     * string "null" count as missing. A missing account becomes an empty string, and the share is
     * kept only for guests.
     */
    private fun buildScopeKey(context: StyleFilterPreferenceContext): MemoryScope? {
        if (context.isSingleVideo) {
            return null
        }
        val series = context.seriesId
            ?.takeIf { it.isNotBlank() && it != "null" }
        if (series == null) {
            if (context.resolveScope() != null) {
                return null
            }
            if (context.parentFid?.trim() != "0") {
                return null
            }
        }
        val shareId = context.guestScopeId
            ?.takeIf { it.isNotBlank() && it != "null" }
        if (context.isGuest && shareId == null) {
            return null
        }
        return MemoryScope(
            account = context.accountId.takeIf { it.isNotBlank() && it != "null" }.orEmpty(),
            guest = context.isGuest,
            share = shareId.takeIf { context.isGuest },
            series = series
        )
    }
}
