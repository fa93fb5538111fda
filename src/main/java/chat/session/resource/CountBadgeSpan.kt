/*
 * Replaces its covered characters with one rounded chip. Both getSize and draw measure through
 * fixedWidth and shownLabel with the same paint, so the drawn chip fills exactly the width
 * reported to layout. The icons, width limit and selection set beforehand feed both measuring and
 * drawing.
 */
package chat.session.resource

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.TextPaint
import android.text.style.ReplacementSpan
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The chip that stands in for the session's resources at the start of the chat input (it takes
 * the one leading space character): a leading icon, the first file's name cut to fit maxWidth,
 * the number of files and a trailing icon. A selected chip (backspace pressed once) is drawn with
 * a darker background before it is deleted.
 */
class CountBadgeSpan(private val label: String, private val count: Int) : ReplacementSpan() {

    private var leadingIcon: Drawable? = null
    private var trailingIcon: Drawable? = null
    /**
     * The default Int.MAX_VALUE leaves the label uncut until a limit is set.
     */
    private var maxWidth = Int.MAX_VALUE
    /**
     * Picks the background color in draw: "Line" when true, "OnPage_Bg_White" otherwise.
     */
    private var selected = false
    private val rect = RectF()

    fun setLeadingIcon(icon: Drawable?) {
        leadingIcon = icon
    }

    fun setTrailingIcon(icon: Drawable?) {
        trailingIcon = icon
    }

    fun setMaxWidth(width: Int) {
        maxWidth = width
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * A count of 3 gives " +3". A count of 1 or less adds nothing, so a single file shows its name
     * alone.
     */
    private fun countText(): String = if (count > 1) " +$count" else ""

    private fun fixedWidth(paint: Paint): Float {
        // Each present icon reserves its size plus one gap. With both icons absent, only the
        // padding and count text remain.
        val iconWidth = (if (leadingIcon != null) ICON_SIZE + GAP else 0) + (if (trailingIcon != null) ICON_SIZE + GAP else 0)
        return PADDING * 2f + iconWidth + paint.measureText(countText())
    }

    private fun shownLabel(paint: Paint): CharSequence {
        // What is left for the label once padding, icons and count are taken. A negative room
        // becomes 0, which ellipsizes the label down to nothing.
        val room = maxWidth - fixedWidth(paint)
        return TextUtils.ellipsize(label, TextPaint(paint), room.coerceAtLeast(0f), TextUtils.TruncateAt.END)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // The float width is truncated to whole pixels.
        return (fixedWidth(paint) + paint.measureText(shownLabel(paint).toString())).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = getSize(paint, text, start, end, null)
        // The paint is shared with the surrounding text, so its color is saved here and restored
        // at the end.
        val oldColor = paint.color
        rect.set(x, top.toFloat(), x + width, bottom.toFloat())
        paint.color = ResourceUtil.getColor(if (selected) "Line" else "OnPage_Bg_White")
        canvas.drawRoundRect(rect, RADIUS, RADIUS, paint)
        var left = x + PADDING
        // Centers the icons vertically in the line: top 0, bottom 40 and a 14 px icon give 13.
        val iconTop = (top + bottom - ICON_SIZE) / 2
        leadingIcon?.let {
            it.setBounds(left.toInt(), iconTop, left.toInt() + ICON_SIZE, iconTop + ICON_SIZE)
            it.draw(canvas)
            left += ICON_SIZE + GAP
        }
        paint.color = ResourceUtil.getColor("Text_Black")
        val shown = shownLabel(paint).toString() + countText()
        canvas.drawText(shown, left, y.toFloat(), paint)
        // Steps past the label, the count and one gap to where the trailing icon starts.
        left += paint.measureText(shown) + GAP
        trailingIcon?.let {
            it.setBounds(left.toInt(), iconTop, left.toInt() + ICON_SIZE, iconTop + ICON_SIZE)
            it.draw(canvas)
        }
        paint.color = oldColor
    }

    companion object {
        private val ICON_SIZE = DimenUtil.dpToPx(14f)
        private val GAP = DimenUtil.dpToPx(4f)
        private val PADDING = DimenUtil.dpToPx(8f)
        private val RADIUS = DimenUtil.dpToPx(8f).toFloat()
    }
}
