/*
 * Maps each of three subtitle display modes to a fixed id, a display-language label and a
 * statistics name.
 */
package com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model

enum class RealtimeSubtitleDisplayMode(val id: String) {
    ORIGINAL("original"),
    TRANSLATE("translate"),
    BILINGUAL("bilingual");

    fun toDisplayLanguage(translateLanguage: String): String {
        return when (this) {
            ORIGINAL -> "original"
            // Only the exact code "cn" yields "chinese"; any other value gives "translated".
            TRANSLATE -> if (translateLanguage == "cn") "chinese" else "translated"
            BILINGUAL -> "bilingual"
        }
    }

    fun toStatName(): String {
        return when (this) {
            // ORIGINAL reports "source" here, unlike its id "original".
            ORIGINAL -> "source"
            TRANSLATE -> "translate"
            BILINGUAL -> "bilingual"
        }
    }
}
