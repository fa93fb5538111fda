package com.brarelor.canvas.view.draw.state

import com.brarelor.canvas.AICanvasToolConfig
import com.brarelor.canvas.AIStudioEditType

/**
 * What a canvas tool had set when the editor left it, so it can be set again on return: the
 * tool's kind and its selected config.
 */
class AICanvasState {
    var type: AIStudioEditType? = null
    var config: AICanvasToolConfig? = null
}
