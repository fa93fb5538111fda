package links

import app.stat.EditorStatTracker

/** Builds the ids the home tabs' entries are known by. */
object TabLinkBuilder {

    /** The id of a diamond (icon row) tab entry: the tab id with the "diamond_" prefix. */
    fun buildDiamondTabId(tabId: String?): String = EditorStatTracker.getDiamondTabKey(tabId)
}
