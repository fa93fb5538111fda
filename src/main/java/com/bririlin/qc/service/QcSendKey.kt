/*
 * Identifies a send by session id and request id; as a data class it compares and hashes by both.
 */
package com.bririlin.qc.service

data class QcSendKey(
    val sessionId: String,
    val reqId: String,
)
