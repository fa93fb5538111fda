package com.bririlin.qc.core.session

/** Where a session is entered: the question-and-answer ([qaId]) to show first. */
data class SessionEntryPos(
    val qaId: String,
)
