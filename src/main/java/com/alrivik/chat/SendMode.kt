package com.alrivik.chat

/** How the window puts a question into the chat: "push" (a new turn) or "insert". */
class SendMode {
    var mode: String = "push"
}
