package secondlevel

import ui.UiTabWrapper

/** The second-level tab row of a resource panel. */
object SecondLevelSelector {

    /** Hears a tap on a second-level tab. */
    fun interface OnSecondLevelTabSelectedListener {
        fun onSecondLevelTabClick(uiTab: UiTabWrapper)
    }
}
