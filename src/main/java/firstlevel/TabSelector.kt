package firstlevel

import ui.UiTabWrapper

/** The first-level tab row of a resource panel. */
object TabSelector {

    /** Hears a tap on a first-level tab. */
    fun interface OnTabSelectedListener {
        fun onFirstLevelTabClick(uiTab: UiTabWrapper)
    }
}
