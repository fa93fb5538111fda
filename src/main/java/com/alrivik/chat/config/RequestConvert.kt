/*
 * Extension functions that turn bridge and update requests into this package's request types.
 */
package com.alrivik.chat.config

import chat.bridge.AgentQuery

fun AgentQuery.convertRequest(): AgentConfigRequest {
    // Copies the query's extras into the new request's own extras map.
    return AgentConfigRequest(checkRemote, forceRemote, tag).also { it.extras.putAll(extras) }
}

fun AgentUpdateRequest.convertRequest(): ConfigQuery = ConfigQuery(configId, bizData, force)
