package com.alrivik.chat_native.contentview.markdown

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan
import java.util.WeakHashMap

// Text color each formula span was last tinted with; a span starts at the color it was built with.
private val appliedLatexColors = WeakHashMap<JLatexAsyncDrawableSpan, Int>()

/**
 * Tints the rendered formula with [color] (the formula's glyphs take the color, its transparent
 * background stays). Returns true when the color differs from the one the span had, so the caller
 * must redraw. A formula not yet rendered keeps the new color for when it is tinted later.
 */
fun JLatexAsyncDrawableSpan.updateColor(color: Int): Boolean {
    val previous = synchronized(appliedLatexColors) {
        appliedLatexColors.put(this, color) ?: color()
    }
    val async = getDrawable()
    if (async.hasResult()) {
        async.getResult().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
    return previous != color
}
