package com.bririlin.qc.isolate.service

/**
 * The scene a PAA (suggested questions) recommendation is asked for and answered under;
 * [stringValue] is the scene name the recommendation service uses in requests and results.
 */
enum class QcPaaScene(val stringValue: String) {
    NEW_TOPIC("new_topic"),
    NEW_WELCOME("new_welcome"),
    SESSION_RECOMMEND("session_recommend"),
    GREETING("greeting"),
    SEARCH_PHOTOS("search_photos"),
    SEARCH_DOCUMENTS("search_documents"),
    ASK_CLOUDDRIVE("ask_clouddrive");

    companion object {
        /** The scene named [value], or null when no scene has that name. */
        @JvmStatic
        fun fromStringValue(value: String?): QcPaaScene? = entries.firstOrNull { it.stringValue == value }
    }
}
