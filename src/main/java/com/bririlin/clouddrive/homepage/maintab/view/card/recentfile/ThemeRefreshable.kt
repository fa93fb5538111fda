package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

/** A view that redraws itself for the current theme when told to. */
interface ThemeRefreshable {
    fun refresh()
}
