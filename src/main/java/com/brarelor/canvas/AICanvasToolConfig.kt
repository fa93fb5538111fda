/*
 * Mutable state for the image being edited and the selected tool.
 */
package com.brarelor.canvas

import android.graphics.Bitmap

data class AICanvasToolConfig(
    var currentEditImage: Bitmap? = null,
    var toolName: String = "",
    var toolIcon: String = "",
    var toolId: String = "",
    var toolConfig: String = ""
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString leave these fields out.
     */
    var toolExtra: String = ""
    var isRemote: Boolean = false
}
