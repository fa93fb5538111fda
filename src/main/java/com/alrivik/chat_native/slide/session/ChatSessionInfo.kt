/*
 * Holds one chat session's id, title, summary and optional timestamps next to its Session2.
 */
package com.alrivik.chat_native.slide.session

import app.chat.model.Session2

class ChatSessionInfo(
    val qcSession: Session2,
    val sessionId: String,
    val title: String?,
    val summary: String?,
    val createTime: Long?,
    val updateTime: Long?,
    val lastOpenTime: Long?
)
