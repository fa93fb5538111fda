/*
 * TextView helpers. formatDecimal prints a float with at most maxFraction decimals and drops
 * trailing zeros. applyDigitTypeface gives every digit character the digit typeface and a 1.1x
 * size. setVisible switches between VISIBLE and GONE.
 */
package text.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.IntRange
import com.bravadex.android.templates.utils.TypefaceUtils
import java.util.Locale

fun formatDecimal(value: Float, @IntRange(from = 0, to = 2) maxFraction: Int): String {
    if (value == 0f) {
        return "0"
    }
    // Locale.US keeps '.' as the separator that the trimming below looks for, e.g. 2.50f with 2
    // gives 2.50 then 2.5, and 3.0f with 1 gives 3.0 then 3.
    val raw = String.format(Locale.US, "%." + maxFraction + "f", value)
    // 仅在有小数部分时去掉末尾的 0 和小数点
    if (!raw.contains('.')) {
        // With maxFraction 0 there is no dot, so integer zeros such as those in 100 must be kept.
        return raw
    }
    return raw.trimEnd('0').trimEnd('.')
}

fun TextView.applyDigitTypeface(originText: String) {
    val spannable = SpannableStringBuilder(originText)
    originText.forEachIndexed { index, char ->
        if (char.isDigit()) {
            val end = index + 1
            val typeFace = TypefaceUtils.getDigitTypeface(context)
            // Each digit gets its own pair of spans, and the exclusive flags keep text inserted at
            // either edge from picking them up.
            spannable.setSpan(CustomTypefaceSpan(typeFace), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(RelativeSizeSpan(1.1f), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    this.text = spannable
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
