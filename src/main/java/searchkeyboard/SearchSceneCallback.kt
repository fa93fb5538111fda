/*
 * Shows the search page's velvaLio view and its editor box, outline and shadow when a scene is
 * shown, and hides them when a scene is hidden. Start, stop and progress events have no effect.
 */
package searchkeyboard

import android.view.View
import com.alrivik.feature.searchpage.main.view.SearchPage
import transition.PageTransition

class SearchSceneCallback(private val searchPage: SearchPage) : PageTransition {
    override fun onSceneShow(scene: String) {
        searchPage.velvaLioView.visibility = View.VISIBLE
        searchPage.editorBox.visibility = View.VISIBLE
        searchPage.editorOutline.visibility = View.VISIBLE
        searchPage.editorShadow.visibility = View.VISIBLE
    }

    override fun onSceneHide(scene: String) {
        // INVISIBLE keeps each view's layout space, so hiding does not reflow the page.
        searchPage.velvaLioView.visibility = View.INVISIBLE
        searchPage.editorBox.visibility = View.INVISIBLE
        searchPage.editorOutline.visibility = View.INVISIBLE
        searchPage.editorShadow.visibility = View.INVISIBLE
        // The album container is hidden here only; onSceneShow does not make it visible again.
        searchPage.albumPicker?.bottomAlbumContainer?.visibility = View.INVISIBLE
    }

    override fun onSceneStart(scene: String) {
    }

    override fun onSceneStop(scene: String) {

    }

    override fun onSceneProgress(
        scene: String,
        progress: Float,
    ) {

    }

}
