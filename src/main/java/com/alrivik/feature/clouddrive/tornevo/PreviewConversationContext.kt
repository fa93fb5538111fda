/*
 * Carries conversation details for a preview, with empty defaults.
 */
package com.alrivik.feature.clouddrive.tornevo

data class PreviewConversationContext(
    val name: String = "",
    val conversationId: String = "",
    val conversationType: Int = 0,
    val extras: Map<String, Any> = emptyMap(),
) {
    /**
     * False for the defaults: it needs a non-blank id and a type above zero.
     */
    val isValid: Boolean
        get() = conversationId.isNotBlank() && conversationType > 0
}
