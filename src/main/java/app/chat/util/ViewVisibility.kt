package app.chat.util

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Hides the view and frees its space (GONE). */
fun View.hide() {
    visibility = View.GONE
}

/** Shows the view (VISIBLE). */
fun View.show() {
    visibility = View.VISIBLE
}

/** Shows [view] (VISIBLE); the call form of [View.show]. */
@JvmName("showView")
fun show(view: View) {
    view.show()
}

/** Hides [view] and frees its space (GONE); the call form of [View.hide]. */
@JvmName("hideView")
fun hide(view: View) {
    view.hide()
}

/** Hides [view] but keeps its space (INVISIBLE). */
fun makeInvisible(view: View) {
    view.visibility = View.INVISIBLE
}

/** A color of the app's resources. */
fun getColor(@ColorRes colorRes: Int): Int =
    ContextCompat.getColor(appcontext.AppContextHolder.getContext(), colorRes)

/** The height of the screen in pixels. */
fun getScreenHeight(): Int =
    appcontext.AppContextHolder.getContext().resources.displayMetrics.heightPixels
