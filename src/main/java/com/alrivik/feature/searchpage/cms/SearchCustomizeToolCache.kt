/*
 * Maps business ids to AI tool lists for the search page. The map starts with one built-in tool
 * under "gaokao" and is replaced from the CMS config on each update.
 */
package com.alrivik.feature.searchpage.cms

import com.alrivik.feature.searchpage.aitool.BaseAiToolData
import java.io.File

object SearchCustomizeToolCache : AbstractCmsDataListener<SearchCustomizeToolConfig>(
    SearchCustomizeToolConfig::class.java,
    "cms_search_page_customize_ai_tool"
) {
    private val TOOL_ID_GAOKAO = "gaokao_query"


    private val toolsByBizId = linkedMapOf<String, List<BaseAiToolData>>()

    /**
     * The built-in entry lasts only until an update with a non-null bizToolList, which clears the
     * map.
     */
    init {
        val gaokaoList = mutableListOf<BaseAiToolData>()
        gaokaoList.add(createGaokaoTool())
        toolsByBizId["gaokao"] = gaokaoList
    }

    private fun createGaokaoTool(): BaseAiToolData = BaseAiToolData().apply {
        key = TOOL_ID_GAOKAO
        title = "关于高考，全国考生都在这么问"
        iconRes = "search_page_customize_ic_gaokao_tool.png"
    }

    override fun onDataUpdated() {
        val tools = cachedData?.bizToolList ?: return
        toolsByBizId.clear()
        tools.forEach { tool ->
            val toolList = tool.toolList ?: return@forEach
            toolList.forEach { toolData ->
                toolData.icon = savePath + File.separator + toolData.icon
            }
            toolsByBizId[tool.bizId] = toolList
        }
    }

    fun getToolsByBizId(bizId: String): List<BaseAiToolData> {
        load()
        // An unknown bizId gives an empty list rather than null.
        return toolsByBizId[bizId] ?: emptyList()
    }
}
