/*
 * Pairs a session with a flag saying whether it should be synced.
 */
package com.bririlin.qc.service

import app.qa.SessionInfo

data class QcQADefaultSession(
    val shouldSync: Boolean,
    val sessionBean: SessionInfo
)
