package com.bririlin.qc.api

/**
 * Why a question is sent: the first turn of a session, a follow-up in the same chat, a tapped
 * recommendation, or a retry of a failed answer. [sceneParam] is the name sent with the request.
 */
enum class QcSceneParam(val sceneParam: String) {
    FIRST_TURN("first_turn"),
    CONTINUE_CHAT("continue_chat"),
    RECOMMEND("recommend"),
    RETRY("retry"),
}
