/*
 * Two states: optional items with visibility, or visibility alone.
 */
package com.alrivik.chat_native.contentview.newsession

import paa.PaaQueryWithExtra

sealed class PaaState {
    class ItemsState(
        val visible: Boolean,
        val items: List<PaaQueryWithExtra>?,
    ) : PaaState() {
        /**
         * Hash ignores visible; null items hash to 0.
         */
        override fun hashCode(): Int = items?.hashCode() ?: 0
    }

    class FlagState(
        val visible: Boolean,
    ) : PaaState() {
        /**
         * Every FlagState shares the companion's hash.
         */
        override fun hashCode(): Int = Companion.hashCode()

        companion object
    }
}
