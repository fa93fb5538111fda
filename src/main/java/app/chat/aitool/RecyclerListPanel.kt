/*
 * Adapts an AiToolBarComponent to the ListPanel interface by forwarding every call to it: the
 * title is the component's scene key, visibility and the list come from its toolBarLayout, and key
 * updates go to its tool-state methods.
 */
package app.chat.aitool

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerListPanel(private val component: AiToolBarComponent) : ListPanel {

    override fun getTitle(): String {
        return component.getSceneKey()
    }

    override fun hide() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        component.toolBarLayout.visibility = View.GONE
    }

    override fun show() {
        component.toolBarLayout.visibility = View.VISIBLE
    }

    override fun getRecyclerView(): RecyclerView {
        return component.toolBarLayout.rvList
    }

    override fun getView(): View {
        return component.view
    }

    override fun updateKeys(keys: List<String?>, isEnable: Boolean) {
        // Null keys are dropped first, so setToolsEnabled only receives non-null keys.
        component.setToolsEnabled(keys.filterNotNull(), isEnable)
    }

    override fun setKeySelected(key: String, isSelected: Boolean) {
        component.updateToolState(key, isSelected)
    }
}
