package homepage

/**
 * The cloud-drive home window as its tab tasks, cards and banner handlers see it: the tab switch,
 * whether its Flutter page has loaded, whether a bubble may show over it now, and whether its
 * home tab is the page on top.
 */
interface HomePageWindow {

    /** True once the window's Flutter page has finished its first load; cards wait for it. */
    val flutterLoadFinish: Boolean

    /** Whether the window allows a bubble over the home page now (nothing on top of it). */
    val showBubbleCondition: Boolean

    /** Shows the tab at [index] in the body and selects it in the bottom bar. */
    fun switchPage(index: Int, smooth: Boolean = false)

    /** True while the home tab is selected, visible, and this window is the top window. */
    fun isActiveTopPage(): Boolean
}
