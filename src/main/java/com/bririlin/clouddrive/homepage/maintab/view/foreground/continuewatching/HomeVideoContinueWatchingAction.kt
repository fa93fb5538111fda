/*
 * Names the card's interaction events, each paired with a lowercase string value.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching

internal enum class HomeVideoContinueWatchingAction(val value: String) {
    SHOW("show"),
    CLOSE("close"),
    CLICK("click"),
    AUTO_CLOSE("auto_close"),
}
