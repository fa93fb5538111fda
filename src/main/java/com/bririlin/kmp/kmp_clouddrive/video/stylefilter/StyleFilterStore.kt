/*
 * Persists one style-filter selection per preference context as JSON in a named key-value store,
 * keyed by the context's storage key. setStyleFilter validates and encodes a selection, and
 * getStyleFilter decodes it back. A context without a storage key is neither read nor written.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import hg.JsonProvider
import storage.AnalyticsKey

class StyleFilterStore : StyleFilterHolder {
    override fun getStyleFilter(context: StyleFilterPreferenceContext): StyleFilterSelection? {
        val storageKey = context.buildStorageKey() ?: return null
        val rawValue = AnalyticsKey.getString(
            key = storageKey,
            default = "",
            storeName = STORE_NAME
        )
        if (rawValue.isBlank()) {
            return null
        }

        // A decoding failure is caught and reads as no selection.
        return runCatching {
            val stored = JsonProvider.json().decodeFromString(StoredStyleFilterSelection.serializer(), rawValue)

            when (stored.kind) {
                "original" -> StyleFilterSelection.Original
                "style" -> {
                    // A stored style without a usable filter name reads as no selection rather
                    // than failing.
                    val filterName = stored.apolloFilterName?.takeIf { it.isNotBlank() } ?: return@runCatching null
                    // An intensity outside 0..100 reads as no selection; it is not clamped.
                    val intensity = stored.intensity.takeIf { value -> value in 0..100 } ?: return@runCatching null
                    StyleFilterSelection.Style(
                        apolloFilterName = filterName,
                        intensity = intensity
                    )
                }

                else -> null
            }
        }.getOrNull()
    }

    override fun setStyleFilter(context: StyleFilterPreferenceContext, selection: StyleFilterSelection) {
        val storageKey = context.buildStorageKey() ?: return
        val storedSelection = when (selection) {
            StyleFilterSelection.Original -> {
                // Original is stored with no filter name and intensity 100; the reader ignores
                // both for this kind.
                StoredStyleFilterSelection(kind = "original", apolloFilterName = null, intensity = 100)
            }

            is StyleFilterSelection.Style -> {
                // A blank filter name returns without writing, so any earlier stored selection
                // stays in place.
                if (selection.apolloFilterName.isBlank()) {
                    return
                }
                // An out-of-range intensity is dropped the same way, leaving the previous value
                // untouched.
                val intensity = selection.intensity.takeIf { it in 0..100 } ?: return
                StoredStyleFilterSelection(
                    kind = "style",
                    apolloFilterName = selection.apolloFilterName,
                    intensity = intensity
                )
            }
        }

        AnalyticsKey.putString(
            key = storageKey,
            value = JsonProvider.json().encodeToString(
                StoredStyleFilterSelection.serializer(),
                storedSelection
            ),
            storeName = STORE_NAME
        )
    }

    private companion object {
        const val STORE_NAME = "cloud_talroro_style_filter_preferences"
    }
}
