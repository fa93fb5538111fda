package com.bririlin.qc.net.task.msg.model

/**
 * The state of an answer as the server reports it: still streaming its messages, or complete.
 * The server names it in lower case ("message", "complete").
 */
enum class ServiceEvent {
    MESSAGE,
    COMPLETE,
}
