package com.bririlin.qc.api

/**
 * How a message that needs the user to sign in is shown: as a normal message in the chat, or as a
 * modal that asks for the sign-in.
 */
enum class QcLoginCheckMsgType {
    NORMAL,
    MODAL,
}
