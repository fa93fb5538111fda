package viewutil

import android.view.View

/** Hides the view but keeps its space (INVISIBLE). */
@JvmName("makeInvisibleExt")
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/** Hides the view but keeps its space (INVISIBLE). */
fun makeInvisible(view: View) {
    view.visibility = View.INVISIBLE
}

/** Shows the view (VISIBLE) when the condition holds, else removes it from the layout (GONE). */
@JvmName("showIfExt")
inline fun View.showIf(condition: () -> Boolean) {
    visibility = if (condition()) View.VISIBLE else View.GONE
}

/** Shows the view (VISIBLE) when the condition holds, else removes it from the layout (GONE). */
inline fun showIf(view: View, condition: () -> Boolean) {
    view.visibility = if (condition()) View.VISIBLE else View.GONE
}

/** Shows the view, or hides it with GONE so it gives up its layout space. */
fun View.setViewVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
