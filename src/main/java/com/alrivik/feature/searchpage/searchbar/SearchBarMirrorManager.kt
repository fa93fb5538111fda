package com.alrivik.feature.searchpage.searchbar

import android.view.View
import com.alrivik.ui.widget.MirrorView

/**
 * Shows the search bar's picture in [mirrorView] while the keyboard moves the page, so the bar
 * stays drawn above the layers that slide with it. The keyboard animator starts and stops the
 * mirror; the page and the album animation reset it.
 */
class SearchBarMirrorManager(
    private val searchBar: AbsSearchBar,
    private val mirrorView: MirrorView,
) {

    var isMirroring: Boolean = false
        private set

    init {
        mirrorView.setSourceView(searchBar)
        mirrorView.visibility = View.GONE
    }

    /** The keyboard animation is about to start: draw the bar's current picture ahead of it. */
    fun onMirrorPrepare() {
        mirrorView.setSourceView(searchBar)
        mirrorView.invalidate()
    }

    /**
     * Shows the mirror. With [showEditor] false the mirror stays in place but draws nothing, as
     * when the page moves to its hidden rest position.
     */
    fun startMirror(showEditor: Boolean) {
        isMirroring = true
        mirrorView.setSourceView(if (showEditor) searchBar else null)
        mirrorView.visibility = View.VISIBLE
        mirrorView.invalidate()
    }

    fun stopMirror() {
        if (!isMirroring && mirrorView.visibility == View.GONE) {
            return
        }
        isMirroring = false
        mirrorView.visibility = View.GONE
        mirrorView.setSourceView(searchBar)
    }

    /** The album animation moves the real bar, so no mirror may cover it. */
    fun onLorsaTorStart() {
        stopMirror()
    }

    /** The album animation ended with the real bar in its new place; a mirror started meanwhile is dropped. */
    fun onLorsaTorEnd() {
        stopMirror()
    }

    /** The page is entering: start from the real bar with no mirror left from the last visit. */
    fun prepareEnter() {
        stopMirror()
    }

    /** Called by the bar after it draws, so a running mirror shows the new picture. */
    fun onSourceDrawn() {
        if (isMirroring) {
            mirrorView.invalidate()
        }
    }
}
