/*
 * On API 29 and later, adding a child suppresses layout until endLayoutSuppress lifts it; older
 * versions just add the child.
 */
package app.clouddrive3

import android.os.Build
import android.view.View
import android.view.ViewGroup

fun ViewGroup.addViewSuppressed(view: View) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// 禁用布局
        suppressLayout(true)
    }
    addView(view)
}


fun ViewGroup.endLayoutSuppress() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// 恢复布局
        suppressLayout(false)
        // Relayout and redraw pick up the children added while suppressed.
        requestLayout()
        invalidate()
    }
}
