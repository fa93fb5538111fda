package inputpanel

import android.view.View
import app.brarelor.listener.BrareLorContainer
import app.chat.aitool.ListPanel
import editor.layer.BrareLorLayerContext

/**
 * The chat input panel as its layer uses it: the panel view, the bar context that takes the
 * layer's listeners and limits, the tool list, and the editor container.
 */
interface InputPanelComponent {
    fun getView(): View

    fun getController(): BrareLorLayerContext

    fun getListHolder(): ListPanel

    fun getEditorController(): BrareLorContainer
}
