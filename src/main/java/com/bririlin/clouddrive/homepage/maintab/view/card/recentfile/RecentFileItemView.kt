package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

/** A recent-file page or item that reloads what it shows when told to. */
interface RecentFileItemView {
    fun refresh()
}
