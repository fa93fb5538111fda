/*
 * Holds immutable rendering and layout settings for a Markdown text view, with defaults for every
 * field. Padding and line-spacing defaults are converted to pixels with DimensionHelper.toPx when
 * an instance is built. Builder starts from DEFAULT and replaces its copy on each setter call.
 */
package com.alrivik.chat_native.contentview.markdown

import android.text.TextUtils
import android.view.ViewGroup
import app.ui.DimensionHelper
import com.alrivik.ui.resource.ResourceUtil

/**
 * Markdown渲染配置
 * 使用此类可以自定义Markdown文本的渲染样式
 */
data class MarkdownTextViewConfig(
    /**
     * 默认文本颜色
     */
    val textColor: Int = ResourceUtil.getColor("Text_Black"),

    /**
     * 默认文本大小, 单位是PX
     */
    val textSizePx: Float = 16f,

    /**
     * 内边距设置
     */
    val paddingLeft: Float = DimensionHelper.toPx(20f),
    val paddingTop: Float = DimensionHelper.toPx(0f),
    val paddingRight: Float = DimensionHelper.toPx(20f),
    val paddingBottom: Float = DimensionHelper.toPx(20f),

    /**
     * 行间距设置
     */
    val lineSpacingExtra: Float = DimensionHelper.toPx(0f),
    val lineSpacingMultiplier: Float = 1f,

    /**
     * 文本断行策略
     */
    val breakStrategy: Int = 0,
    /**
     * 断词策略
     */
    val hyphenationFrequency: Int = 0,
    /**
     * 文本外观样式
     */
    val textAppearance: Int = android.R.attr.textAppearanceMedium,
    /**
     * 是否可获取焦点
     */
    val isFocusable: Boolean = false,
    /**
     * 是否可选择文本
     */
    val isTextSelectable: Boolean = false,
    /**
     * 是否包含字体内边距
     */
    val includeFontPadding: Boolean = false,
    /**
     * 布局宽度
     */
    val layoutWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    /**
     * 布局高度
     */
    val layoutHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    /**
     * 最大行数
     */
    val maxLines: Int = Int.MAX_VALUE,
    /**
     * 文本省略方式
     */
    val ellipsize: TextUtils.TruncateAt? = null,
    /**
     * 文本对齐方式
     */
    val gravity: Int? = null,
) {
    /**
     * Derived once per instance from textSizePx by DimensionHelper.adjustFloat. Being a body
     * property, it is left out of the data-class equals, hashCode and copy, but copy recomputes it
     * from the new textSizePx.
     */
    val scaledTextSize = DimensionHelper.adjustFloat(textSizePx)

    /**
     * 用于构建配置的Builder类
     */
    class Builder {
        // Starts from a copy of DEFAULT; since the class is immutable, each setter stores a fresh
        // copy instead of changing fields.
        private var config = DEFAULT.copy()

        // Sets left and right to the same value and keeps top and bottom; apply returns the
        // builder for chaining.
        fun setHorizontalPadding(horizontal: Float) = apply {
            config = config.copy(
                paddingLeft = horizontal,
                paddingRight = horizontal
            )
        }

        fun setVerticalPadding(vertical: Float) = apply {
            config = config.copy(
                paddingTop = vertical,
                paddingBottom = vertical
            )
        }

        // The value is taken as pixels; the built config's scaledTextSize is derived from it.
        fun setTextSize(textSize: Float) = apply {
            config = config.copy(textSizePx = textSize)
        }
        
        // Returns the current copy itself, so two build calls with no setter in between give the
        // same instance.
        fun build(): MarkdownTextViewConfig = config
    }

    /**
     * DEFAULT is built on first companion access, which is when the ResourceUtil and
     * DimensionHelper defaults are evaluated.
     */
    companion object {
        /**
         * 默认配置
         */
        val DEFAULT = MarkdownTextViewConfig()
    }
}
