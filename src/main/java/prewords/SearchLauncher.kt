package prewords

import app.search.prewords.SearchEntry
import app.search.prewords.SearchSessionState

/**
 * Opens the native novel search window from the reading center's search boxes, with the session
 * state (hint, source, query, pre-word and the page it came from) or a search box's request.
 */
object SearchLauncher {

    /** The launcher, for Java callers that read it as a field. */
    @JvmField
    val instance: SearchLauncher = this

    /** Opens the search window for [state]. */
    @JvmStatic
    fun launch(state: SearchSessionState) {
        SearchEntry.launcher.launch(state)
    }

    /** Opens the search window for a search box's [request]. */
    @JvmStatic
    fun launch(request: SearchRequest) {
        val state = SearchSessionState()
        state.setHint(request.tabTag)
        state.setSource(request.selectTab)
        state.setQuery(request.query)
        state.setPreWord(request.preWord)
        state.setExtra(request.source)
        launch(state)
    }
}
