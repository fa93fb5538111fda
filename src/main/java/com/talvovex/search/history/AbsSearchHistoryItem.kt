package com.talvovex.search.history

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * One entry of the history flow layout. An enabled item is in edit mode and shows its delete
 * button; the flow layout switches all of its items at once.
 */
abstract class AbsSearchHistoryItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Shows (true) or hides (false) the item's edit state. */
    abstract fun onActiveChanged(active: Boolean)

    fun setItemEnabled(enabled: Boolean) {
        onActiveChanged(enabled)
    }
}
