package app.chat.util

import android.widget.TextView

/** Sets the font weight of [view]'s text; see [TextView.setFontWeight]. */
fun setFontWeight(view: TextView, weight: Int) {
    view.setFontWeight(weight)
}
