package com.bririlin.qc.api

/** The scene a question is asked in; [scene] is the name sent with the request. */
enum class QcQuestionScene(val scene: String) {
    NORMAL("normal"),
}
