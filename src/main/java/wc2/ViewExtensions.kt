package wc2

import android.view.View
import android.view.ViewGroup

/** Removes this view from its parent, if it has one, so it can be added elsewhere. */
fun View.detachFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}
