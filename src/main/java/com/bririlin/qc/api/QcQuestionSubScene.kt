package com.bririlin.qc.api

/** The sub-scene a question is asked in; [subScene] is the name sent with the request. */
enum class QcQuestionSubScene(val subScene: String) {
    CHAT("chat"),
}
