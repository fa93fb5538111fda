package com.alrivik.feature.mainmenu

import com.alrivik.feature.mainmenu.model.MenuCmsConfig

/**
 * 按工具id查找工具箱菜单项（最近使用工具记录只存id）
 */
object DeviceNameInfo {

    /**
     * Builds the toolbox item of each configured action and returns the one with this id, or null
     * when no configured action gives it.
     */
    @JvmStatic
    fun findTool(toolId: Int): MainMenuItem? {
        val builder = ToolboxMenuBuilder()
        MenuCmsConfig.getToolboxActionList()
            ?.filterNotNull()
            ?.forEach {
                val item = builder.createToolboxItem(it.getAction())
                if (item != null && item.getId() == toolId) {
                    return item
                }
            }
        return null
    }
}
