package com.brarelor.canvas

/**
 * Hears the text sticker editor close: the text typed (empty or null to clear the stickers), its
 * style as JSON (null for the default style), and where the text sits, as ratios of the screen and
 * of the canvas image (0..1 from the left and from the top).
 */
interface AIStickerEditTextCloseListener {
    fun onClose(
        text: String?,
        styleJson: String?,
        screenXRatio: Float,
        screenYRatio: Float,
        canvasXRatio: Float,
        canvasYRatio: Float,
    )
}
