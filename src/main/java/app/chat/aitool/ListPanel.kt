package app.chat.aitool

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A panel of tool keys shown as a list above the chat input: it can be shown and hidden, its keys
 * enabled or disabled, and a key marked as selected. Some members come under two names (title and
 * key, list and recycler view, view and content view); a panel gives either one and the other
 * follows from it.
 */
interface ListPanel {

    /** The panel's key, e.g. its scene key. */
    fun key(): String = getTitle()

    /** The panel's title; the same as its key. */
    fun getTitle(): String = key()

    fun hide()

    fun show()

    /** Gets the panel ready before its owner first shows it; a panel with nothing to set up leaves it. */
    fun prepare() {
    }

    /** The list the keys are shown in. */
    fun getList(): RecyclerView = getRecyclerView()

    fun getRecyclerView(): RecyclerView = getList()

    /** The view that holds the whole panel. */
    fun getContentView(): View = getView()

    fun getView(): View = getContentView()

    /** The tool bar the panel's list is shown in (its view). */
    fun getToolBar(): View = getView()

    /** Enables or disables the given keys. */
    fun updateKeys(keys: List<String?>, isEnable: Boolean)

    /** Enables or disables one key. */
    fun setItemEnabled(key: String, enable: Boolean) {
        updateKeys(listOf(key), enable)
    }

    /** Marks one key as selected or not; a panel without a selected state leaves it as it is. */
    fun setKeySelected(key: String, isSelected: Boolean) {
    }
}
