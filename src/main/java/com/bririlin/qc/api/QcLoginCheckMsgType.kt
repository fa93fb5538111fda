package com.bririlin.qc.api

/**
 * How a message that needs the user to sign in is shown: as a normal message in the chat, or as a
 * modal that asks for the sign-in. [key] names the type in the tourist counters' cache and CMS keys.
 */
enum class QcLoginCheckMsgType(val key: String) {
    NORMAL("normal"),
    MODAL("modal"),
}
