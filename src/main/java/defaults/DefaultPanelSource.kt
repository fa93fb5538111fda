package defaults

import dl.PanelConfig

/**
 * The edit panel's built-in tool tree, used when the editor's tool config gives the "edit" tool no
 * children: resize, rotate, expand, matting, erase (auto / manual) and super resolution (2x-4x).
 */
class DefaultPanelSource {

    fun get(): PanelConfig = PanelConfig(
        "edit", "编辑", "brarelor_tool_panel_edit_icon.png", false, "", listOf(
            tool("resize", "裁剪"),
            tool("rotate", "旋转"),
            tool("expand", "扩图"),
            tool("matting", "AI抠图"),
            tool("erase", "AI消除", listOf(tool("auto", "自动"), tool("manual", "手动"))),
            tool("super_resolution", "超清", listOf(tool("2x", "2倍"), tool("3x", "3倍"), tool("4x", "4倍"))),
        ), null
    )

    private fun tool(id: String, title: String, children: List<PanelConfig> = emptyList()) =
        PanelConfig(id, title, "", false, id, children, null)
}
