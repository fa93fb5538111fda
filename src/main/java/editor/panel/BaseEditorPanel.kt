/*
 * Base class for editor panels built on a single ConstraintLayout container. It reports horizontal
 * width changes to the editor context as cursor events, hides the keyboard when the container is
 * tapped, and repaints its background from the context whenever the theme changes.
 */
package editor.panel

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import component.BaseComponent

abstract class BaseEditorPanel(
    private val context: EditorContext,
    private val container: ConstraintLayout = ConstraintLayout(context.androidContext)
) : BaseComponent() {

    private var widthSync = true

    init {
        container.id = View.generateViewId()

        // Report the new width whenever the horizontal bounds change
        container.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (widthSync && (left != oldLeft || right != oldRight)) {
                // Example: left 40 and right 760 give 720. A change that only moves the vertical
                // bounds leaves both horizontal values equal, so nothing is reported.
                val width = right - left
                getEditorContext().notifyCursor(width)
            }
        }

        container.setOnClickListener {
            getEditorContext().popupController.hideKeyboard()
        }
    }


    override fun getView(): View {
        return container
    }

    fun setWidthSync(sync: Boolean) {
        widthSync = sync
    }

    fun getContainer() = container

    open fun getEditorContext() = context

    override fun onThemeChanged() {
        super.onThemeChanged()
        val backgroundStyle = getEditorContext().createBackgroundDrawable()
        container.background = backgroundStyle
    }
}
