/*
 * Maps a style string and a suggestion list to a welcome page layout. Each layout carries the
 * style label that is used when reporting.
 */
package com.alrivik.chat_native.contentview.newsession

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

enum class PageType(val reportStyle: String) {
    WelcomeWaterFull("slide"),
    WelcomeFocus("image"),
    WelcomeNormal("text");

    companion object {
        fun fromCode(style: String?, paaUpdateList: List<QcRecommendItem>?): PageType {
            // The string "loop" always gives WelcomeWaterFull, whatever the list holds. A null or
            // unknown style gives WelcomeNormal.
            return when (style) {
                "loop" -> WelcomeWaterFull
                "static" -> {
                    // Only the first item decides the layout: if its showImg is non-empty the
                    // result is WelcomeFocus, and a null or empty list or image gives
                    // WelcomeNormal.
                    val firstPaaItem = paaUpdateList?.firstOrNull()
                    val hasPic = firstPaaItem?.showImg?.isNotEmpty() == true
                    if (hasPic) {
                        WelcomeFocus
                    } else {
                        WelcomeNormal
                    }
                }

                else -> WelcomeNormal
            }
        }
    }
}
