/*
 * Holds the settings used to lay out and color rendered Markdown: text colors, text size,
 * paddings, spacings, line height and selectability. Instances come from the nested Builder, which
 * starts from preset sizes converted through DimensionHelper. The companion keeps one shared
 * default instance and exposes resource-backed colors, a divider width and a bold typeface. As a
 * DynamicThemeColorProvider, it answers link, quote and break color requests from ResourceUtil;
 * only getColorForTheme distinguishes light from dark.
 */
package com.alrivik.chat_native.contentview.markdown

import android.graphics.Typeface
import android.os.Build
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.DynamicThemeColorProvider
import io.noties.markwon.recycler.opt.MarkwonAdapter.Holder.Theme
import app.ui.DimensionHelper

open class MarkdownConfig(
    val lightColor: Int,
    val darkColor: Int,
    val textSize: Float,
    val paddingHorizontal: Int,
    val paddingVertical: Int,
    val lineHeight: Float,
    val quoteSpacing: Int,
    val headingSpacing: Int,
    val listSpacing: Int,
    val selectable: Boolean,
) : DynamicThemeColorProvider {

    /**
     * Computed once, at construction, from textSize.
     */
    val lineSpacing = DimensionHelper.adjustFloat(textSize)

    companion object Defaults {

        // Built the first time the companion is touched, so the Builder's DimensionHelper
        // conversions run at that moment and every caller of getDefaults shares this one object.
        private val DEFAULT_INSTANCE = Builder().build()

        fun getDefaults(): MarkdownConfig = DEFAULT_INSTANCE

        /** The shared defaults under the name the Java views read them by. */
        @JvmField
        val DEFAULTS: Defaults = this

        // The typeface is created on the first read of boldTypeface and reused after that;
        // Kotlin's default lazy initializer is synchronized, so concurrent first reads still
        // create it once.
        private val boldTypefaceLazy = lazy { defaultBoldTypeface() }

        // Medium weight (500) where the platform supports explicit weights, bold otherwise
        private fun defaultBoldTypeface(): Typeface {
            // The three-argument Typeface.create that takes a numeric weight only exists from API
            // 28.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, 500, false)
            } else {
                Typeface.DEFAULT_BOLD
            }
        }

        // These getters cache nothing: each read calls ResourceUtil or DimensionHelper again.
        val pageBackground: Int
            get() = ResourceUtil.getColor("Page_Bg_White")
        val textColor: Int
            get() = ResourceUtil.getColor("Text_Black")
        val whitePageBackground: Int
            get() = ResourceUtil.getColor("Page_Bg_White")
        val greyPageBackground: Int
            get() = ResourceUtil.getColor("OnPage_Bg_Grey4")
        val textColorDark: Int
            get() = ResourceUtil.getColor("Text_Black")
        val lineColor: Int
            get() = ResourceUtil.getColor("Line")
        val dividerWidth: Int
            get() = DimensionHelper.toIntPx(1f)
        val boldTypeface: Typeface
            get() = boldTypefaceLazy.value
    }

    /**
     * The when has no else branch, so it must list every Theme constant to compile.
     */
    fun getColorForTheme(theme: Theme): Int {
        return when (theme) {
            Theme.LIGHT -> lightColor
            Theme.DARK -> darkColor
        }
    }

    /**
     * The theme argument is ignored and may be null; the color comes from the resource lookup
     * whatever the theme.
     */
    override fun getLinkColor(theme: Theme?): Int {
        return ResourceUtil.getColor("Link")
    }

    override fun getBlockQuoteColor(theme: Theme?): Int {
        return ResourceUtil.getColor("Line")
    }

    override fun getHeadingBreakColor(theme: Theme?): Int {
        return 0xFFFFFF
    }

    override fun getThematicBreakColor(theme: Theme?): Int {
        return ResourceUtil.getColor("Line")
    }

    /**
     * Each setter returns the same builder so calls can be chained. textSize is kept as a raw
     * number, while the sizes and spacings are converted at construction, with lineHeight as a
     * Float and the rest as Int.
     */
    class Builder {
        /**
         * The 0xFF... literals are Longs because they exceed Int.MAX_VALUE; toInt keeps the low 32
         * bits, giving an opaque ARGB color.
         */
        private var lightColor: Int = 0xFF222222.toInt()
        private var darkColor: Int = 0xFFFFFFFF.toInt()
        private var textSize: Float = 16f
        private var paddingHorizontal: Int = DimensionHelper.toIntPx(20f)
        private var paddingVertical: Int = DimensionHelper.toIntPx(20f)
        private var lineHeight: Float = DimensionHelper.toPx(26f)
        private var quoteSpacing: Int = DimensionHelper.toIntPx(20f)
        private var headingSpacing: Int = DimensionHelper.toIntPx(8f)
        private var listSpacing: Int = DimensionHelper.toIntPx(12f)
        private var selectable: Boolean = false

        fun setSelectable(enable: Boolean): Builder {
            selectable = enable
            return this
        }

        fun setHeadingSpacing(value: Int): Builder {
            this.headingSpacing = value
            return this
        }

        fun setListSpacing(value: Int): Builder {
            this.listSpacing = value
            return this
        }

        fun setPadding(horizontal: Int, vertical: Int): Builder {
            this.paddingHorizontal = horizontal
            this.paddingVertical = vertical
            return this
        }

        fun setQuoteSpacing(value: Int): Builder {
            this.quoteSpacing = value
            return this
        }

        fun setLightColor(color: Int): Builder {
            this.lightColor = color
            return this
        }

        fun setLineHeight(value: Float): Builder {
            this.lineHeight = value
            return this
        }

        fun setDarkColor(color: Int): Builder {
            this.darkColor = color
            return this
        }

        fun setTextSize(value: Float): Builder {
            this.textSize = value
            return this
        }

        /**
         * Copies the builder's current values into a new config, so the builder can be changed and
         * built again without affecting configs it has already produced.
         */
        fun build(): MarkdownConfig {
            return MarkdownConfig(
                lightColor = lightColor,
                darkColor = darkColor,
                textSize = textSize,
                paddingHorizontal = paddingHorizontal,
                paddingVertical = paddingVertical,
                lineHeight = lineHeight,
                quoteSpacing = quoteSpacing,
                headingSpacing = headingSpacing,
                listSpacing = listSpacing,
                selectable = selectable,
            )
        }
    }
}
