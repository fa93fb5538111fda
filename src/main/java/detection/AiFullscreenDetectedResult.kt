package detection

import android.graphics.Color
import android.view.View

/**
 * One entry of a video grid menu as its item views show it: the view id it is clicked under, the
 * name of its icon drawable, its title, whether it is enabled, and whether it is highlighted with
 * a box (drawn in [background], or outlined when that is transparent).
 */
open class AiFullscreenDetectedResult {
    /** The id the item view takes, so a click tells which entry was hit. */
    var id: Int = View.NO_ID

    /** The name of the icon drawable (looked up by name in the current skin). */
    var icon: String? = null

    var title: String? = null

    var isEnabled: Boolean = true

    var isHighlighted: Boolean = false

    /** The highlight box colour; transparent means an outline only. */
    var background: Int = Color.TRANSPARENT
}
