/*
 * Click listener that passes a click on only when more than intervalMs has passed since the last
 * click it passed on, tracked in a shared mutable timestamp.
 */
package app.clouddrive2

import android.view.View
import functional.Callback2
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class ThrottledClickListener(
    private val lastClickTime: Ref.LongRef,
    private val intervalMs: Long,
    private val listener: Callback2<View, Unit>
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Rejected clicks do not move the timestamp, and a gap exactly equal to the interval is
        // rejected.
        if (abs((currentTime - lastClickTime.element).toDouble()) > intervalMs) {
            lastClickTime.element = currentTime
            listener(v)
        }
    }
}
