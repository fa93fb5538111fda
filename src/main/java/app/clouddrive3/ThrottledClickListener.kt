/*
 * Drops clicks that come within intervalMillis of the last accepted click, keeping that time in a
 * LongRef.
 */
package app.clouddrive3

import action.ViewAction
import android.view.View
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class ThrottledClickListener(
    private val lastClickTimeRef: Ref.LongRef,
    private val intervalMillis: Long,
    private val action: ViewAction
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // With 500 ms and the last click at 1000, a click at 1400 is dropped and one at 1501 runs.
        if (abs((currentTime - lastClickTimeRef.element).toDouble()) > intervalMillis) {
            lastClickTimeRef.element = currentTime
            action.invoke(v)
        }
    }
}
