package com.bririlin.qc.api

/**
 * The user's feedback on an answer. [dbValue] is the feedback type sent to the server and kept in
 * the store; it is the lower-case name, so a stored value reads back by its name.
 */
enum class QcFeedbackStatus(val dbValue: String) {
    LIKE("like"),
    DISLIKE("dislike"),
    CANCEL("cancel"),
}
