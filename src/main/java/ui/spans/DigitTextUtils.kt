/*
 * Formats float amounts as decimal strings, either fixed or trimmed of trailing zeros, and
 * restyles every digit character of a string with the digit typeface and a larger size before
 * setting it on a TextView.
 */
package ui.spans

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.IntRange
import com.bravadex.android.templates.utils.TypefaceUtils
import java.util.Locale

/**
 * Number text of the pay pages: amounts with one or two decimals, digits drawn in the digit font.
 */
object DigitTextUtils {

    @JvmStatic
    fun formatTrimmedFloat(value: Float, @IntRange(from = 0, to = 2) digit: Int): String {
        if (value == 0f) return "0"
        // Locale.US keeps the separator a '.', which the trimming below looks for; 2.5 with digit
        // 2 gives "2.50".
        val full = "%.${digit}f".format(Locale.US, value)
        // 只去掉小数部分末尾的 0，整数部分的 0 保留
        val withoutTailZero = if ('.' in full) full.dropLastWhile { it == '0' } else full
        // Drops a separator left bare by the zero trimming, turning "3." into "3".
        return withoutTailZero.dropLastWhile { it == '.' }
    }

    /** 把原始文本里的数字转为「数字字体 + 增大字号」 */
    @JvmStatic
    fun applyDigitSpans(textView: TextView, originText: String) {
        val context = textView.context
        val sb = SpannableStringBuilder(originText)
        // Each digit gets its own one-character spans, so "12.5" receives three span pairs;
        // isDigit also matches non-ASCII Unicode digits.
        originText.forEachIndexed { index, ch ->
            if (ch.isDigit()) {
                val end = index + 1
                // The typeface is requested once for every digit character.
                val digitFont = TypefaceUtils.getDigitTypeface(context)
                // 数字字体
                sb.setSpan(
                    DigitTypefaceSpan(digitFont),
                    index,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 相对增大字号
                sb.setSpan(
                    RelativeSizeSpan(1.10f),
                    index,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        textView.text = sb
    }


    @JvmStatic
    fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The value with exactly digit decimals, zeros kept: 1.5 with 1 gives "1.5", 2 gives "2.0". */
    @JvmStatic
    fun formatDecimal(value: Float, @IntRange(from = 0, to = 2) digit: Int): String {
        // No locale is passed, so the default locale chooses the decimal separator.
        return "%.${digit}f".format(value)
    }
}
