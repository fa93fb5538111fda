package actionitem

import actionlist.adapter.ActionItemData
import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * One entry of the study input's action list (a selectable chip, a dropdown or a pop view): a
 * frame that shows an [ActionItemData] given to [bind]; the list selects it through setSelected.
 */
abstract class ActionItemView(context: Context) : FrameLayout(context) {

    /** The entry's view, which the list's view holder holds. */
    val view: View get() = this

    /** Shows [item]. */
    abstract fun bind(item: ActionItemData)
}
