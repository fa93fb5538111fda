package toolbar

import android.view.View

/** Animations of the chat input's tool bar. */
object ToolBarAnimations {

    private const val SHOW_DURATION = 200L

    /** Shows [toolBar] by fading it in from transparent. */
    fun show(toolBar: View) {
        toolBar.animate().cancel()
        toolBar.alpha = 0f
        toolBar.visibility = View.VISIBLE
        toolBar.animate().alpha(1f).setDuration(SHOW_DURATION).start()
    }
}
