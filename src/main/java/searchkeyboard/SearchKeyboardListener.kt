package searchkeyboard

import com.alrivik.feature.searchpage.main.view.SearchPage
import transition.PageTransition

/**
 * The search page's own part in its transitions: once a transition ends or is reset, the page
 * sizes its editor box again to the final layout.
 */
class SearchKeyboardListener(private val searchPage: SearchPage) : PageTransition {

    override fun onTransitionEnd(scene: String?) {
        searchPage.onLayoutDirty()
    }

    override fun onTransitionReset(scene: String?) {
        searchPage.onLayoutDirty()
    }
}
