/*
 * Describes a request to open a preview: how to open it, what to open, where to return, and its
 * conversation context. Every field has a default.
 */
package com.alrivik.feature.clouddrive.tornevo

data class PreviewOpenRequest(
    val version: Int = 1,
    val sourceScene: String = "",
    val openMode: PreviewOpenMode = PreviewOpenMode.DIRECT,
    val target: PreviewOpenTarget = PreviewOpenTarget(),
    val returnTarget: PreviewReturnTarget = PreviewReturnTarget(),
    val conversationContext: PreviewConversationContext = PreviewConversationContext(),
    val ext: Map<String, Any?> = emptyMap(),
)
