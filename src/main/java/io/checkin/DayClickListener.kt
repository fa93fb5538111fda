package io.checkin

import android.view.View
import kotlin.jvm.internal.Ref

/**
 * isToday is filled in before construction and is true only for the current date.
 */
class DayClickListener(
    private val adapter: CheckInAdapter,
    position: Int,
    isToday: Ref.BooleanRef
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // a click on a day has no effect
    }
}
