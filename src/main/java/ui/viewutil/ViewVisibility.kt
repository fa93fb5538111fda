/*
 * Chainable View extensions that each return the receiver: visibility toggles, a block run only
 * while visible, and helpers that turn off clipping on a view and each ViewGroup ancestor.
 */
package ui.viewutil

import android.view.View
import android.view.ViewGroup

fun <T : View> T.ifVisible(block: T.() -> Unit): T {
    // Only VISIBLE runs the block; INVISIBLE and GONE both skip it.
    if (visibility == View.VISIBLE) {
        block()
    }
    return this
}

/**
 * Recursion climbs through parent until it meets a parent that is not a ViewGroup.
 */
fun <T : View> T.disableClipChildrenUpward(): T {
    (this as? ViewGroup)?.clipChildren = false
    (parent as? ViewGroup)?.disableClipChildrenUpward()
    return this
}

fun <T : View> T.disableClipToPaddingUpward(): T {
    (this as? ViewGroup)?.clipToPadding = false
    (parent as? ViewGroup)?.disableClipToPaddingUpward()
    return this
}

fun <T : View> T.gone(): T {
    visibility = View.GONE
    return this
}

fun <T : View> T.visible(): T {
    visibility = View.VISIBLE
    return this
}

/**
 * false means GONE, never INVISIBLE.
 */
fun <T : View> T.setVisible(visible: Boolean): T {
    if (visible) {
        this.visible()
    } else {
        this.gone()
    }
    return this
}
