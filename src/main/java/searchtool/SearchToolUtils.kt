package searchtool

/** Tool ids of the search bar ("ai_search", "ai_deep_think", ...). */
object SearchToolUtils {

    const val TOOL_AI_SEARCH = "ai_search"

    /** The plain AI search tool; an empty id means the default tool, which is AI search. */
    @JvmStatic
    fun isAiSearchTool(toolId: String?): Boolean = toolId.isNullOrEmpty() || toolId == TOOL_AI_SEARCH
}
