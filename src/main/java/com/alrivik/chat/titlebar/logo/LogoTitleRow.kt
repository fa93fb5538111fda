/*
 * Builds a horizontal, vertically centred row with an optional 24 dp square logo followed by the
 * title. Only titleView is exposed, so callers change the title through it after construction.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A logo with a one-line title next to it, as the logo styles of the title bar lay them out. */
internal class LogoTitleRow(context: Context, logo: Drawable?, title: CharSequence?, textSizeSp: Float) :
    LinearLayout(context) {

    /**
     * One line, cut with an ellipsis at the end; the size is in sp, so it follows the user's font
     * scale.
     */
    val titleView: TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        text = title
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // With a null logo no image view is added, so the title starts at the row's edge without
        // the 6 dp gap.
        if (logo != null) {
            // At a density of 3 the logo is 72 px square and the gap after it is 18 px.
            val size = (24 * resources.displayMetrics.density).toInt()
            addView(ImageView(context).apply { setImageDrawable(logo) }, LayoutParams(size, size).apply {
                marginEnd = (6 * resources.displayMetrics.density).toInt()
            })
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
