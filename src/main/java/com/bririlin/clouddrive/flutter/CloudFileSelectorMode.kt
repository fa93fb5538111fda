/*
 * Selector modes, each pairing a display title with the argument map that toArguments builds; the
 * two combined modes differ only in which type is shown first.
 */
package com.bririlin.clouddrive.flutter

enum class CloudFileSelectorMode(
    val title: String,
    private val selectorType: String,
    private val initialPdf: Boolean? = null
) {
    PDF(
        title = "PDF 文件",
        selectorType = "pdf"
    ),
    IMAGE(
        title = "图片文件",
        selectorType = "image"
    ),
    COMBINED_PDF(
        title = "PDF/图片（默认 PDF）",
        selectorType = "combined",
        initialPdf = true
    ),
    COMBINED_IMAGE(
        title = "PDF/图片（默认图片）",
        selectorType = "combined",
        initialPdf = false
    );

    internal fun toArguments(): Map<String, Any> {
        return buildMap {
            put("selector_type", selectorType)
            put("download_on_confirm", true)
            // Only the combined modes add initial_pdf; PDF and IMAGE leave it null, so their maps
            // hold just selector_type and download_on_confirm.
            initialPdf?.let { put("initial_pdf", it) }
        }
    }
}
