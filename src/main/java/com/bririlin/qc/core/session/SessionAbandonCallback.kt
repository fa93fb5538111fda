package com.bririlin.qc.core.session

/**
 * The session parameters handed to a chat session together with the permission to abandon it
 * ([SessionParams.canAbandon]); the chat session reports them back when it is abandoned.
 */
typealias SessionAbandonCallback = SessionParams
