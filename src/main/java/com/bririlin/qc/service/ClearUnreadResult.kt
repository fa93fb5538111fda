/*
 * Holds four values returned together: a success flag, a changed flag, the session id, and a
 * session that may be null.
 */
package com.bririlin.qc.service

import app.qa.SessionInfo

data class ClearUnreadResult(
    val success: Boolean,
    val changed: Boolean,
    val sessionId: String,
    val session: SessionInfo?,
)
