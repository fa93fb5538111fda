/*
 * Mutable editor state: selected position (default -1), bottom item data, a generateEnabled flag
 * and an optional canvas state.
 */
package app.editor.state

import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData

data class EditorState(
    var selectedPosition: Int = -1,
    var aeBottomItemData: AEBottomItemData?,
    var generateEnabled: Boolean,
    var canvasState: AICanvasState? = null
)
