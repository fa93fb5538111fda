/*
 * Immutable holder for one OCR button's icon, background, color, text, state and position.
 */
package app.chat.ocr

class OcrButton(
    val iconUrl: String,
    val backUrl: String,
    val color: String,
    val ocrStr: String,
    val enabled: Boolean,
    val index: Int
)
