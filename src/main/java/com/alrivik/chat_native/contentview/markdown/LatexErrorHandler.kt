/*
 * Handles JLatexMath render failures by logging the formula and error, then substituting a
 * drawable that shows the raw LaTeX text at the default text size, in the light color and the
 * default typeface. If building that drawable throws an Exception, it returns null.
 */
package com.alrivik.chat_native.contentview.markdown

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import app.ui.DimensionHelper
import com.alrivik.chat.trace.TraceLogger2
import com.uc.sdk.ulog.ULog
import io.noties.markwon.ext.latex.JLatexMathPlugin

internal class LatexErrorHandler : JLatexMathPlugin.ErrorHandler {
    private companion object {
        const val TAG = "ChatMarkdownFactory"
    }

    override fun handleError(latex: String, error: Throwable): Drawable? {
        // The trace log records only the error message, while ULog receives the full throwable.
        TraceLogger2.i(TAG, "LaTeX Rendering Error, content: $latex, error: ${error.message}")
        ULog.e(TAG, "LaTeX Rendering Error, content: $latex", error)
        return try {
            TextLayoutDrawable(latex,
                DimensionHelper.toPx(MarkdownConfig.getDefaults().textSize),
                MarkdownConfig.getDefaults().lightColor,
                Typeface.DEFAULT)
        } catch (e: Exception) {
            TraceLogger2.i(TAG, "LaTeX Rendering Error, LatexTextErrorDrawable error")
            null
        }
    }
}
