/*
 * Installs a throttled click listener, 500 ms by default, whose timestamp starts at zero so the
 * first click always goes through.
 */
package app.clouddrive2

import android.view.View
import functional.Callback2
import kotlin.jvm.internal.Ref

fun View.setOnThrottledClickListener(intervalMs: Long = 500, listener: Callback2<View, Unit>) {
    val lastClickTime = Ref.LongRef()

    setOnClickListener(ThrottledClickListener(lastClickTime, intervalMs, listener))
}
