/*
 * Registers a mosaic node with the native canvas and switches the active brush to it. A non-null
 * node is added through addBrush with the preview size and cache directory. Any open brush is then
 * ended, and the new brush is begun and appended to mUndoList. A null node clears the brush name
 * and removes all stickers.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import appcontext.AppContextHolder

internal fun LNCanvasNativeHelper.applyMosaicNodeOnMain(node: MosaicNode?): Boolean {
    return if (node != null) {
        currentMosaicNode = node
        invokeNative(
            "addBrush",
            node.brushName,
            node.path,
            PreviewSizeManager.getInstance().previewWidth,
            PreviewSizeManager.getInstance().previewHeight,
            AppContextHolder.getContext().cacheDir.absolutePath,
            node.layer,
        ) as Int
        // An empty currentBrushName means no brush is open, so endBrush is sent only when an
        // earlier brush was begun.
        if (currentBrushName.isNotEmpty()) {
            invokeNative("endBrush") as Int
        }
        currentBrushName = node.brushName
        mUndoList.addLast(node.brushName)
        invokeNative("beginBrush", node.brushName) as Int
        setBrushParams()
        // Both branches return true, and the Int results of the native calls are discarded; each
        // `as Int` throws if the bridge returns another type.
        true
    } else {
        currentBrushName = ""
        invokeNative("removeAllSticker")
        true
    }
}
