/*
 * Holds one text layer's content, placement (center, scale, angle) and styling as an immutable
 * serializable value, with center, scale and angle stored under text_-prefixed keys. Each copyWith
 * helper returns a changed copy rather than mutating, and toNode or applyToNode carry the shared
 * fields onto a TextNode.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TextData(
    val text: String? = null,

    @SerialName("text_center")
    val center: List<Float> = originCenter(),

    @SerialName("text_scale")
    val scale: Float = 1.0f,

    @SerialName("text_angle")
    val angle: Float = 0.0f,

    val textColor: List<Float> = listOf(0.0f, 0.0f, 0.0f, 1.0f),

    val boldWidth: Float = 0.0f,

    val italicDegree: Int = 0,

    val underline: Boolean = false,

    val typeSettingKind: Int = 0,

    // 是否使用特效默认颜色
    val useEffectDefaultColor: Boolean = false,

    /**
     * 文本图片路径，可为 null。
     */
    val textImgPath: String? = null
) {
    companion object {
        /**
         * Origin as (x, y); a new list is built on each call, so default instances never share one
         * list.
         */
        fun originCenter(): List<Float> = listOf(0.0f, 0.0f)

        fun createWithText(text: String? = null): TextData = TextData(text = text)
    }

    /**
     * Copies the first two center values into a scratch array that the block edits in place, then
     * stores the result. A center shorter than two throws, and values past the second are dropped,
     * so [1, 2, 3] becomes [1, 2] plus the block's edits.
     */
    fun modifyCenter(block: (FloatArray) -> Unit): TextData {
        val arr = FloatArray(2) { center[it] }
        block(arr)
        return copy(center = arr.toList())
    }

    fun copyWithText(text: String): TextData = copy(text = text)

    fun copyWithCenter(center: List<Float>): TextData = copy(center = center)

    fun copyWithScale(scale: Float): TextData = copy(scale = scale)

    fun copyWithAngle(angle: Float): TextData = copy(angle = angle)

    fun copyWithTextColor(textColor: List<Float>): TextData = copy(textColor = textColor)

    fun copyWithBoldWidth(boldWidth: Float): TextData = copy(boldWidth = boldWidth)

    fun copyWithItalicDegree(italicDegree: Int): TextData = copy(italicDegree = italicDegree)

    fun copyWithUnderline(underline: Boolean): TextData = copy(underline = underline)

    fun copyWithTextColorAndEffectDefault(textColor: List<Float>, useEffectDefaultColor: Boolean): TextData =
        copy(textColor = textColor, useEffectDefaultColor = useEffectDefaultColor)

    fun copyWithUseEffectDefaultColor(useEffectDefaultColor: Boolean): TextData =
        copy(useEffectDefaultColor = useEffectDefaultColor)

    fun copyWithTextImgPath(textImgPath: String): TextData = copy(textImgPath = textImgPath)

    /**
     * typeSettingKind and textImgPath are not passed to the node.
     */
    fun toNode(): TextNode = TextNode(
        text = text,
        center = center,
        scale = scale,
        angle = angle,
        textColor = textColor,
        boldWidth = boldWidth,
        italicDegree = italicDegree,
        underline = underline,
        useEffectDefaultColor = useEffectDefaultColor
    )

    /**
     * Overwrites the same nine fields on the given node; anything else the node holds is kept from
     * it.
     */
    fun applyToNode(node: TextNode): TextNode = node.copy(
        text = text,
        center = center,
        scale = scale,
        angle = angle,
        textColor = textColor,
        boldWidth = boldWidth,
        italicDegree = italicDegree,
        underline = underline,
        useEffectDefaultColor = useEffectDefaultColor
    )
}
