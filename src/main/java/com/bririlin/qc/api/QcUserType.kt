package com.bririlin.qc.api

/**
 * Who owns the chat data: a signed-in user or a tourist (not signed in). [requestValue] is the
 * name sent to the server and kept in the store.
 */
enum class QcUserType(val requestValue: String) {
    USER("user"),
    TOURISTS("tourists"),
}
