package com.alrivik.chat

/**
 * When the chat window's steps happened (System.currentTimeMillis): the opening started and ended,
 * the window was created and prepared, and it was first shown; null for a step not reached yet.
 */
class ChatTimestamps {
    var start: Long? = null
    var end: Long? = null
    var createTime: Long? = null
    var prepareTime: Long? = null
    var showTime: Long? = null
}
