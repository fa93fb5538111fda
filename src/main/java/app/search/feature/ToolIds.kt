/*
 * Helpers that classify AI tool ids.
 */
package app.search.feature

internal fun isAiSearchTool(toolId: String): Boolean {
    // An empty id is treated as AI search.
    return toolId == "ai_search" || toolId.isEmpty()
}

internal fun isDeepThinkTool(toolId: String): Boolean {
    return toolId == "ai_deep_think"
}
