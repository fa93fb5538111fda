package util

import android.view.View

/** This many dp in whole pixels of the current display. */
val Int.dp: Int
    get() = DimenUtil.dpToPx(this)

/** This many dp in whole pixels of the current display. */
val Float.dp: Int
    get() = DimenUtil.dpToPx(this)

/** This many dp in whole pixels of the current display. */
fun Float.dp(): Int = DimenUtil.dpToPx(this)

/** This many dp in whole pixels of the current display. */
fun Float.dpToPx(): Int = DimenUtil.dpToPx(this)

/** Takes the view out of the layout (GONE). */
fun hide(view: View) {
    view.visibility = View.GONE
}

/** Shows the view (VISIBLE). */
fun show(view: View) {
    view.visibility = View.VISIBLE
}
