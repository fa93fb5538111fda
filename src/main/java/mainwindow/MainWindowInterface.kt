package mainwindow

import app.meltabex.BubbleData

/**
 * What the cloud-drive home page's cards and header see of the window that hosts them.
 */
interface MainWindowInterface {

    /** The scan bubble now shown over the search entry, or null when none is visible. */
    val visibleMeltaBexBubble: BubbleData?

    /** True once the window's Flutter page has finished its first load; cards wait for it. */
    var flutterLoadFinish: Boolean
}
