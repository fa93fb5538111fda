/*
 * On Android Q and later, adding a view suppresses layout until resumeLayout lifts the suppression
 * and requests layout and a redraw; earlier versions just add the view.
 */
package app.clouddrive2

import android.os.Build
import android.view.View
import android.view.ViewGroup

fun ViewGroup.addViewSafely(view: View) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        suppressLayout(true)
    }

    addView(view)
}

fun ViewGroup.resumeLayout() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        suppressLayout(false)
        requestLayout()
        invalidate()
    }
}
