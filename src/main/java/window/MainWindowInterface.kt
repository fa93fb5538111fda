package window

/**
 * The cloud-drive home window as its tabs, header and cards see it: whether its home tab is the
 * visible one, the tab-switch notice, and whether a bubble may be shown over the home page now.
 */
interface MainWindowInterface : mainwindow.MainWindowInterface {

    /** True while the home tab is the selected, visible tab of the window. */
    fun isHomeTabVisible(): Boolean

    /** The body switched (back) to the home tab. */
    fun onHomeTabSwitch()

    /** Whether the window allows a bubble over the home page now (no dialog or other tab on top). */
    fun getShowBubbleCondition(): Boolean
}
