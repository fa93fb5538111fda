/*
 * Installs a ThrottledClickListener with its own timestamp holder, 500 ms by default.
 */
package app.clouddrive3

import action.ViewAction
import android.view.View
import kotlin.jvm.internal.Ref

fun View.setThrottledClickListener(
    intervalMillis: Long = 500L, // 默认500ms
    listener: ViewAction
) {
    // It starts at zero, so the first click passes.
    val lastClickTimeRef = Ref.LongRef()
    this.setOnClickListener(
        ThrottledClickListener(lastClickTimeRef, intervalMillis, listener)
    )
}
