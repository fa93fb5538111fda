/*
 * Pairs a view with the layout params to add it with, which fill the parent in both dimensions by
 * default.
 */
package video.model

import android.view.View
import android.view.ViewGroup

class ViewWithLayoutParams(
    val self: View,
    val layoutParams: ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
)
