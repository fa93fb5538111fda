/*
 * Appends a looping Lottie animation to the end of a TextView's text as a one-character span,
 * checks for it, and removes it. attachLoading adds at most one such span. removeLoading stops the
 * animation and detaches its listeners before removing the span.
 */
package com.alrivik.chat_native.contentview.markdown.span

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import util.DimenUtil

object LoadingIndicatorHelper {

    fun attachLoading(textView: TextView, lottieView: LottieAnimationViewEx? = null) {
        // Makes the call idempotent: a second attach while a loading span is present does nothing.
        if (hasLoading(textView)) {
            return
        }
        // The default view is measured and laid out by hand at 16dp square. This is needed because
        // LottieViewDrawable takes its bounds from the view's width and height, which are zero
        // before layout.
        val loadView = lottieView ?: LottieAnimationViewEx(textView.context).apply {
            repeatCount = 100
            val path = if (ResourceUtil.isNightMode()) {
                //夜间
                "chatTextLoading/night/data.json"
            } else {
                //日间
                "chatTextLoading/day/data.json"
            }
            setAnimation(path)
            measure(
                View.MeasureSpec.makeMeasureSpec(
                    DimenUtil.dpToPx(16f),
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    DimenUtil.dpToPx(16f),
                    View.MeasureSpec.EXACTLY
                )
            )
            layout(0, 0, measuredWidth, measuredHeight)
        }
        val text = textView.text

        // The appended space is the character the span replaces. The span covers [text.length,
        // text.length + 1), e.g. text of length 5 gives span 5..6.
        val builder = SpannableStringBuilder(text).apply { append(" ") }
        val span = LottieLoadingSpan(textView, loadView)
        builder.setSpan(span, text.length, text.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = builder
    }

    fun hasLoading(textView: TextView): Boolean {
        // Copies the text into a builder, so the span query also works when the current text is
        // not Spannable.
        val spannableStringBuilder = SpannableStringBuilder(textView.text)
        val spans = spannableStringBuilder.getSpans(
            0,
            spannableStringBuilder.length,
            LottieLoadingSpan::class.java
        )
        return spans.isNotEmpty()
    }

    fun removeLoading(textView: TextView) {
        val text = textView.text
        // Non-Spannable text cannot hold the span, so nothing is done. The appended space
        // character stays in the text after removal.
        if (text is Spannable) {
            val spans = text.getSpans(0, text.length, LottieLoadingSpan::class.java)
            spans.forEach { span ->
                span.stopAnimation()
                text.removeSpan(span)
            }
        }
    }
}
