/*
 * Models welcome content as either a bare flag or a flag carrying an optional item list.
 */
package com.alrivik.chat_native.contentview.newsession

import capsule.PaaDataItem

sealed class WelcomeContent {

    class FlagContent(val flag: Boolean) : WelcomeContent() {

        companion object {}

        /**
         * Every FlagContent shares one hash, whatever its flag.
         */
        override fun hashCode(): Int {
            return Companion.hashCode()
        }
    }

    class ItemsContent(val flag: Boolean, val items: List<PaaDataItem>?) : WelcomeContent() {
        /**
         * Hash depends only on items; null items give 0.
         */
        override fun hashCode(): Int {
            return items?.hashCode() ?: 0
        }
    }
}
