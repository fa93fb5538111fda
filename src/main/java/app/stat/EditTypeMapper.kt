/*
 * Both lookups share one naming: getFunctionNameByPanelId turns a panel id into its edit type and
 * names it with getFunctionName, so each name is written in one place only.
 */
package app.stat

import com.brarelor.canvas.AIStudioEditType

/**
 * Names the editor functions in stat events (function_name). An edit type and the id of the panel
 * that opens it give the same name; an unknown panel id is reported as it is.
 */
object EditTypeMapper {

    /**
     * Three panel ids ("erase", "auto", "manual") map to AIStudioTypeEliminate, so all three
     * report "erase".
     */
    private val panelTypes = mapOf(
        "expand" to AIStudioEditType.AIStudioTypeExpand,
        "super_resolution" to AIStudioEditType.AIStudioTypeSuperResolution,
        "matting" to AIStudioEditType.AIStudioTypeMatting,
        "erase" to AIStudioEditType.AIStudioTypeEliminate,
        "auto" to AIStudioEditType.AIStudioTypeEliminate,
        "manual" to AIStudioEditType.AIStudioTypeEliminate,
        "redraw" to AIStudioEditType.AIStudioTypePartRedraw,
        "resize" to AIStudioEditType.AIStudioTypeResize,
        "rotate" to AIStudioEditType.AIStudioTypeRotate,
        "beauty" to AIStudioEditType.AIStudioTypeBEAUTY,
        "filter" to AIStudioEditType.AIStudioTypeFILTER,
        "color" to AIStudioEditType.AIStudioTypeCOLOR,
        "mosaic" to AIStudioEditType.AIStudioTypeMOSAIC,
        "text" to AIStudioEditType.AIStudioTypeTEXT,
        "quick_export" to AIStudioEditType.AIStudioTypeQuickExport
    )

    @JvmStatic
    fun getFunctionName(editType: AIStudioEditType?): String {
        // The when is an expression over an enum with no else branch, so a new AIStudioEditType
        // constant needs a case here before this compiles.
        return when (editType) {
            // The null, AIStudioTypeNull and AIStudioTypeEnd cases give an empty name.
            null, AIStudioEditType.AIStudioTypeNull, AIStudioEditType.AIStudioTypeEnd -> ""
            AIStudioEditType.AIStudioTypeExpand -> "expand"
            AIStudioEditType.AIStudioTypeSuperResolution -> "super_resolution"
            AIStudioEditType.AIStudioTypeMatting -> "matting"
            AIStudioEditType.AIStudioTypeEliminate -> "erase"
            AIStudioEditType.AIStudioTypePartRedraw -> "redraw"
            AIStudioEditType.AIStudioTypeResize -> "resize"
            // Both rotation types report the same name.
            AIStudioEditType.AIStudioTypeRotate, AIStudioEditType.AIStudioTypeRotation -> "rotate"
            AIStudioEditType.AIStudioTypeBEAUTY -> "beauty"
            AIStudioEditType.AIStudioTypeFILTER -> "filter"
            AIStudioEditType.AIStudioTypeCOLOR -> "color"
            AIStudioEditType.AIStudioTypeMOSAIC -> "mosaic"
            AIStudioEditType.AIStudioTypeTEXT -> "text"
            AIStudioEditType.AIStudioTypeQuickExport -> "quick_export"
            // No panel id in panelTypes leads here, so only a direct edit type call gives
            // "result".
            AIStudioEditType.AIStudioTypeResult -> "result"
        }
    }

    @JvmStatic
    fun getFunctionNameByPanelId(panelId: String?): String {
        // A null panel id gives an empty name, as a null edit type does.
        if (panelId == null) {
            return ""
        }
        // Example: "auto" gives AIStudioTypeEliminate and then "erase"; an id missing from
        // panelTypes, such as "sticker", comes back unchanged as "sticker".
        val type = panelTypes[panelId] ?: return panelId
        return getFunctionName(type)
    }
}
