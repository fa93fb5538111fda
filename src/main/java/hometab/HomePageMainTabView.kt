package hometab

/**
 * The home tab page of the cloud drive home window as its card factory and containers see it:
 * told when the tab is shown or hidden and when the login state or the user changes.
 */
interface HomePageMainTabView {

    /** The tab came to the front (or the app came back to the foreground on it). */
    fun onShow()

    /** The tab left the front (or the app went to the background on it). */
    fun onHide()

    /** The user logged in or out. */
    fun onLoginStateChanged(loggedIn: Boolean)

    /** The account behind the tab may have changed; the page refreshes for it. */
    fun onUserChanged()
}
