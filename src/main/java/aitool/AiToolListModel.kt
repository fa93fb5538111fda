package aitool

import app.data.source.DataListener
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import java.util.concurrent.CopyOnWriteArrayList

/** A source of tools given as a fixed list; null entries are dropped. */
class AiToolListModel(items: List<AiToolItem?>) : AiToolModel {
    private val toolItems: MutableList<AiToolItem> = items.filterNotNull().toMutableList()
    private val listeners = CopyOnWriteArrayList<DataListener<AiToolItem>>()

    /** The list is there from the start: the listeners get it at once. */
    override fun init() {
        val snapshot = ArrayList(toolItems)
        listeners.forEach { it.onDataLoaded(this, snapshot) }
    }

    override fun getItems(): List<AiToolItem> = toolItems

    override fun addListener(listener: DataListener<AiToolItem>) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeItem(item: AiToolItem) {
        toolItems.remove(item)
    }

    override fun destroy() {
        listeners.clear()
    }
}
