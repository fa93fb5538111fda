/*
 * Turns LaTeX source into a drawable formula layout through JLatexMath, and routes every use of
 * the library through one shared lock. Building a formula and each call on the returned drawable,
 * such as drawing or size queries, hold the same lock object, so no two threads can enter the
 * library at once. A formula that fails with a RuntimeException yields null.
 */
package app.formula

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.MelvaLor.Apollo.text.SubtitleFormulaLayout
import com.MelvaLor.Apollo.text.SubtitleFormulaRenderProvider

import ru.noties.jlatexmath.JLatexMathDrawable

object LatexFormulaProvider : SubtitleFormulaRenderProvider {
    private val lock = Any()

    override fun createFormulaLayout(latex: String, textSize: Float, color: Int): SubtitleFormulaLayout? = synchronized(lock) {
        try {
            val drawable = JLatexMathDrawable.builder(latex)
                .textSize(textSize)
                .color(color)
                .build()
            SubtitleFormulaLayout(LockedDrawable(drawable, lock), drawable.icon().iconDepth.toFloat())
        } catch (e: RuntimeException) {
            // Input that the library rejects with a RuntimeException returns null instead of
            // throwing; other Throwable types still propagate.
            null
        }
    }

    private class LockedDrawable(private val delegate: Drawable, private val lock: Any) : Drawable() {
        override fun draw(canvas: Canvas) = synchronized(lock) { delegate.draw(canvas) }

        override fun getIntrinsicHeight(): Int = synchronized(lock) { delegate.intrinsicHeight }

        override fun getIntrinsicWidth(): Int = synchronized(lock) { delegate.intrinsicWidth }

        override fun getOpacity(): Int = synchronized(lock) { delegate.opacity }

        /**
         * Copies the new bounds onto the delegate so it draws into the same rectangle as this
         * wrapper.
         */
        override fun onBoundsChange(bounds: Rect): Unit = synchronized(lock) { delegate.bounds = bounds }

        override fun setAlpha(alpha: Int): Unit = synchronized(lock) { delegate.alpha = alpha }

        override fun setColorFilter(colorFilter: ColorFilter?): Unit = synchronized(lock) { delegate.colorFilter = colorFilter }
    }
}
