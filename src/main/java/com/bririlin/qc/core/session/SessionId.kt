package com.bririlin.qc.core.session

/** The id of one chat session, as the session options carry a session asked for by id. */
data class SessionId(val value: String)
