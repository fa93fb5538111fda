/*
 * Describes one text layer's content, placement and styling as a serializable value, and gives two
 * suspend helpers that pass lists of these nodes to a renderer. On serialization, center, scale
 * and angle use text_-prefixed keys, and every other field keeps its property name. The first
 * helper calls an integer-status bridge directly and turns both non-zero codes and thrown errors
 * into a failed Result2. The second wraps a delegate's callback-style function in a coroutine and
 * resumes with whatever result the callback delivers.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import canvas.CanvasInterceptor
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.log.DelegatingLogger
import result.Result2

/**
 * Every field has a default, so a node decodes even when keys are missing. Colors default to
 * four-float lists, and center, offsets and custom sizes default to two-float lists.
 */
@Serializable
data class TextNode(
    val id: String = "",
    val version: String = "1",
    val text: String? = null,
    @SerialName("text_center")
    val center: List<Float> = listOf(0f, 0f),
    @SerialName("text_scale")
    val scale: Float = 1f,
    @SerialName("text_angle")
    val angle: Float = 0f,
    val fontSize: Int = 18,
    val typeSettingKind: Int = 0,
    val alignType: Int = 1,
    val textColor: List<Float> = listOf(0f, 0f, 0f, 1f),
    val background: Boolean = false,
    val backgroundColor: List<Float> = listOf(0f, 0f, 0f, 0f),
    val backgroundRoundCorner: Boolean = false,
    val backgroundRoundRadius: Float = 0f,
    val backgroundRoundRadiusScale: Float = 0f,
    val backgroundWrapped: Boolean = false,
    val backgroundSplitThreshold: Float = 0f,
    val backgroundSplitPadding: Float = 0f,
    val shadow: Boolean = false,
    val shadowColor: List<Float> = listOf(0f, 0f, 0f, 0f),
    val shadowSmoothing: Float = 1f,
    val shadowOffset: List<Float> = listOf(0f, 0f),
    val outline: Boolean = false,
    val outlineWidth: Float = 0f,
    val outlineColor: List<Float> = listOf(0f, 0f, 0f, 0f),
    val boldWidth: Float = 0.02f,
    val italicDegree: Int = 0,
    val underline: Boolean = false,
    val underlineWidth: Float = 1f,
    val underlineOffset: Float = 0f,
    val charSpacing: Int = 0,
    val innerPadding: Int = 0,
    val lineMaxWidth: Int = -1,
    val fontPath: String? = null,
    val fallbackFontPath: String? = null,
    val effectPath: String? = null,
    val shapePath: String? = null,
    val shapeFlipX: Boolean = false,
    val shapeFlipY: Boolean = false,
    val oneLineTruncated: Boolean = false,
    val autoAdaptDpiEnabled: Boolean = false,
    val backgroundCustomized: Boolean = false,
    val truncatedPostfix: String = "...",
    val backgroundWHCustomized: List<Float> = listOf(0f, 0f),
    val backgroundOffsetCustomized: List<Float> = listOf(0f, 0f),
    val useEffectDefaultColor: Boolean = true
) {
    // Only the text, text color, bold width, italic degree and underline flag are carried over.
    // Position, font, shadow, outline and background settings are not part of the returned
    // TextData.
    fun toTextData(): TextData =
        TextData(
            text,
            textColor = textColor,
            boldWidth = boldWidth,
            italicDegree = italicDegree,
            underline = underline
        )

    companion object {
        suspend fun applyText(node: List<TextNode>, bridge: CanvasInterceptor?): Result2<Unit> {
            return try {
                DelegatingLogger.instance.log("RenderHandler-text", "📝 应用文字【 node：$node 】")
                // If bridge is null, the !! check throws, and the catch below returns that error
                // as a failure.
                val result = bridge!!.applyText(node)
                // a non-zero status from the bridge means the text could not be applied
                if (result != 0) throw Exception("RenderHandler-text error: $result")
                Result2.success(Unit)
            } catch (e: Throwable) {
                // Catching Throwable means every error, including the status exception above,
                // comes back as a failure value and is not rethrown.
                Result2.failure(e)
            }
        }

        suspend fun applyText(node: List<TextNode>, impl: RenderDelegate?): Result2<String> {
            // The caller stays suspended until the callback resumes it or the coroutine is
            // cancelled.
            return suspendCancellableCoroutine { cont ->
                DelegatingLogger.instance.log(
                    "RenderHandler-text",
                    "📝 开始渲染【 node：$node hasImpl:${impl != null} 】"
                )
                if (impl == null) { cont.resume(Result2.error("impl is null")) {}; return@suspendCancellableCoroutine }
                val fn = impl.applyText
                if (fn != null) {
                    // The delegate's result is returned unchanged. A second call of this callback
                    // would resume an already-resumed continuation, which throws.
                    fn(node, { result -> cont.resume(result) {} })
                } else {
                    // A delegate without an applyText function counts as success with a null
                    // value, not as an error.
                    cont.resume(Result2.success(null)) {}
                }
            }
        }
    }
}
