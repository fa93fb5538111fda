package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LineHeightSpan
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.BulletListItemSpan
import io.noties.markwon.core.spans.HeadingSpan
import org.commonmark.node.Heading
import org.commonmark.node.ListItem
import org.commonmark.node.Paragraph
import java.util.WeakHashMap

/**
 * The chat renderer's theme: Markwon's own MarkwonTheme settings plus the spacing values the chat
 * text needs (first block margin, paragraph/list/heading spacing, line height). Markwon builds its
 * MarkwonTheme itself, so the Builder records the library settings and [ChatThemePlugin] replays
 * them in configureTheme; the spacing values are drawn by the plugin's spans.
 */
object ChatMarkwonTheme {

    @JvmStatic
    fun builderWithDefaults(context: Context): Builder = Builder(context)

    class Builder internal constructor(internal val context: Context) {
        private val steps = ArrayList<(MarkwonTheme.Builder) -> Unit>()
        internal val spacing = ChatThemeSpacing()

        private fun step(block: (MarkwonTheme.Builder) -> Unit): Builder {
            steps.add(block)
            return this
        }

        fun blockMargin(value: Int) = step { it.blockMargin(value) }
        fun bulletWidth(value: Int) = step { it.bulletWidth(value) }
        fun codeTypeface(value: Typeface) = step { it.codeTypeface(value) }
        fun linkColor(value: Int) = step { it.linkColor(value) }
        fun isLinkUnderlined(value: Boolean) = step { it.isLinkUnderlined(value) }
        fun thematicBreakHeight(value: Int) = step { it.thematicBreakHeight(value) }
        fun thematicBreakColor(value: Int) = step { it.thematicBreakColor(value) }
        fun headingBreakColor(value: Int) = step { it.headingBreakColor(value) }
        fun blockQuoteColor(value: Int) = step { it.blockQuoteColor(value) }
        fun blockQuoteWidth(value: Int) = step { it.blockQuoteWidth(value) }
        fun headingTextSizeMultipliers(value: FloatArray) = step { it.headingTextSizeMultipliers(value) }

        /** Leading margin of first-level bullet items (deeper levels keep blockMargin). */
        fun firstBlockMargin(value: Int) = apply { spacing.firstBlockMargin = value }

        /** Space added below each list item. */
        fun listParagraphSpacing(value: Int) = apply { spacing.listParagraphSpacing = value }

        /** Space added below each paragraph. */
        fun paragraphSpacing(value: Int) = apply { spacing.paragraphSpacing = value }

        /** Space added above a heading's first line. */
        fun headingTopSpacingDelta(value: Int) = apply { spacing.headingTopSpacingDelta = value }

        /** Space added below a heading's last line (negative values pull the next block up). */
        fun headingBottomSpacingDelta(value: Int) = apply { spacing.headingBottomSpacingDelta = value }

        /** Space between the wrapped lines of a heading. */
        fun lineSpacing(value: Int) = apply { spacing.lineSpacing = value }

        /** Least height of each paragraph line; extra room is split above and below the text. */
        fun lineHeight(value: Int) = apply { spacing.lineHeight = value }

        internal fun applyTo(target: MarkwonTheme.Builder) {
            steps.forEach { it(target) }
        }
    }
}

/** Spacing values given to the theme builder. */
class ChatThemeSpacing {
    var firstBlockMargin = 0
    var listParagraphSpacing = 0
    var paragraphSpacing = 0
    var headingTopSpacingDelta = 0
    var headingBottomSpacingDelta = 0
    var lineSpacing = 0
    var lineHeight = 0
}

/** Values set on a built MarkwonTheme at runtime; null keeps the builder's value. */
class ChatThemeOverrides {
    var listParagraphSpacing: Int? = null
    var paragraphSpacing: Int? = null
    var lineSpacing: Int? = null
    var lineHeight: Int? = null
    var headingTextSizeMultipliers: FloatArray? = null

    internal companion object {
        // Overrides per built MarkwonTheme (identity keys; a theme leaves with its Markwon).
        private val byTheme = WeakHashMap<MarkwonTheme, ChatThemeOverrides>()

        @Synchronized
        fun of(theme: MarkwonTheme): ChatThemeOverrides = byTheme.getOrPut(theme) { ChatThemeOverrides() }
    }
}

/** What the spans read: the runtime value where one was set, else the builder's. */
internal class ResolvedSpacing(private val base: ChatThemeSpacing, private val overrides: ChatThemeOverrides) {
    val firstBlockMargin get() = base.firstBlockMargin
    val headingTopSpacingDelta get() = base.headingTopSpacingDelta
    val headingBottomSpacingDelta get() = base.headingBottomSpacingDelta
    val listParagraphSpacing get() = overrides.listParagraphSpacing ?: base.listParagraphSpacing
    val paragraphSpacing get() = overrides.paragraphSpacing ?: base.paragraphSpacing
    val lineSpacing get() = overrides.lineSpacing ?: base.lineSpacing
    val lineHeight get() = overrides.lineHeight ?: base.lineHeight
    val headingTextSizeMultipliers get() = overrides.headingTextSizeMultipliers
}

/** Puts the chat theme into this Markwon: its MarkwonTheme settings and spacing spans. */
fun Markwon.Builder.theme(builder: ChatMarkwonTheme.Builder): Markwon.Builder =
    usePlugin(ChatThemePlugin(builder))

fun MarkwonTheme.setLineHeight(value: Int) {
    ChatThemeOverrides.of(this).lineHeight = value
}

fun MarkwonTheme.setLineSpacing(value: Int) {
    ChatThemeOverrides.of(this).lineSpacing = value
}

fun MarkwonTheme.setListParagraphSpacing(value: Int) {
    ChatThemeOverrides.of(this).listParagraphSpacing = value
}

fun MarkwonTheme.setParagraphSpacing(value: Int) {
    ChatThemeOverrides.of(this).paragraphSpacing = value
}

fun MarkwonTheme.setHeadingTextSizeMultipliers(value: FloatArray) {
    ChatThemeOverrides.of(this).headingTextSizeMultipliers = value
}

/**
 * Replays the recorded MarkwonTheme settings and adds the spans that draw the spacing values.
 * Spans read the spacing of the theme at draw time, so runtime setters take effect on the next
 * layout.
 */
class ChatThemePlugin internal constructor(private val builder: ChatMarkwonTheme.Builder) :
    AbstractMarkwonPlugin() {

    override fun configureTheme(target: MarkwonTheme.Builder) {
        builder.applyTo(target)
    }

    override fun configureSpansFactory(factory: MarkwonSpansFactory.Builder) {
        factory.appendFactory(Paragraph::class.java) { configuration, _ ->
            ParagraphSpacingSpan(ResolvedSpacing(builder.spacing, ChatThemeOverrides.of(configuration.theme())))
        }
        // CorePlugin configures its spans first; its ListItem span stays for ordered and nested items.
        val listItemFactory = factory.getFactory(ListItem::class.java)
        factory.setFactory(ListItem::class.java) { configuration, props ->
            val spacing = ResolvedSpacing(builder.spacing, ChatThemeOverrides.of(configuration.theme()))
            val original = listItemFactory?.getSpans(configuration, props)
            if (CoreProps.LIST_ITEM_TYPE.get(props) == CoreProps.ListItemType.BULLET) {
                val level = CoreProps.BULLET_LIST_ITEM_LEVEL.get(props) ?: 0
                if (level == 0) {
                    return@setFactory arrayOf(
                        FirstLevelBulletSpan(configuration.theme(), spacing),
                        ListItemSpacingSpan(spacing)
                    )
                }
            }
            arrayOf(original, ListItemSpacingSpan(spacing))
        }
        factory.setFactory(Heading::class.java) { configuration, props ->
            val spacing = ResolvedSpacing(builder.spacing, ChatThemeOverrides.of(configuration.theme()))
            val level = CoreProps.HEADING_LEVEL.require(props)
            arrayOf(ChatHeadingSpan(configuration.theme(), level, spacing), HeadingSpacingSpan(spacing))
        }
    }
}

/** Heading text sized by the spacing's multipliers when they were set at runtime. */
private class ChatHeadingSpan(
    theme: MarkwonTheme,
    private val headingLevel: Int,
    private val spacing: ResolvedSpacing
) : HeadingSpan(theme, headingLevel) {

    override fun updateMeasureState(p: TextPaint) {
        val size = p.textSize
        super.updateMeasureState(p)
        applySize(p, size)
    }

    override fun updateDrawState(tp: TextPaint) {
        val size = tp.textSize
        super.updateDrawState(tp)
        applySize(tp, size)
    }

    private fun applySize(paint: TextPaint, baseSize: Float) {
        val multipliers = spacing.headingTextSizeMultipliers ?: return
        val index = headingLevel - 1
        if (index in multipliers.indices) {
            paint.textSize = baseSize * multipliers[index]
        }
    }
}

/** Bullet of a first-level item, indented by firstBlockMargin. */
private class FirstLevelBulletSpan(
    theme: MarkwonTheme,
    private val spacing: ResolvedSpacing
) : BulletListItemSpan(theme, 0) {
    override fun getLeadingMargin(first: Boolean): Int =
        if (spacing.firstBlockMargin > 0) spacing.firstBlockMargin else super.getLeadingMargin(first)
}

private fun Any.isLastLineOf(text: CharSequence, end: Int): Boolean =
    text is Spanned && text.getSpanEnd(this) <= end

private fun Any.isFirstLineOf(text: CharSequence, start: Int): Boolean =
    text is Spanned && text.getSpanStart(this) >= start

/** Least line height for paragraph lines, plus paragraphSpacing below the last line. */
private class ParagraphSpacingSpan(private val spacing: ResolvedSpacing) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        val extra = spacing.lineHeight - (fm.descent - fm.ascent)
        if (extra > 0) {
            val top = extra / 2
            fm.ascent -= top
            fm.top -= top
            fm.descent += extra - top
            fm.bottom += extra - top
        }
        if (isLastLineOf(text, end)) {
            fm.descent += spacing.paragraphSpacing
            fm.bottom += spacing.paragraphSpacing
        }
    }
}

/** listParagraphSpacing below the last line of a list item. */
private class ListItemSpacingSpan(private val spacing: ResolvedSpacing) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        if (isLastLineOf(text, end)) {
            fm.descent += spacing.listParagraphSpacing
            fm.bottom += spacing.listParagraphSpacing
        }
    }
}

/** Heading spacing: top delta above the first line, lineSpacing between lines, bottom delta below. */
private class HeadingSpacingSpan(private val spacing: ResolvedSpacing) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        if (isFirstLineOf(text, start)) {
            fm.ascent -= spacing.headingTopSpacingDelta
            fm.top -= spacing.headingTopSpacingDelta
        }
        val below = if (isLastLineOf(text, end)) spacing.headingBottomSpacingDelta else spacing.lineSpacing
        fm.descent += below
        fm.bottom += below
    }
}
