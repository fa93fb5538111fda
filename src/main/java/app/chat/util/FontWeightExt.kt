package app.chat.util

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

/**
 * Sets the text's font weight (100..900; 400 is normal, 700 bold). Before Android P, where weights
 * are not available, 600 and above are drawn bold.
 */
fun TextView.setFontWeight(weight: Int) {
    val base = typeface ?: Typeface.DEFAULT
    typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Typeface.create(base, weight.coerceIn(1, 1000), base.isItalic)
    } else {
        Typeface.create(base, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
    }
}
