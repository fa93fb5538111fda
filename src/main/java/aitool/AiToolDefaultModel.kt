package aitool

import app.data.source.DataListener
import app.data.source.DataSource2
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tool bar's model: it gathers the tools of the models registered with it (in registration
 * order) into one list and tells its listeners whenever that list changes.
 */
open class AiToolDefaultModel : AiToolModel, DataListener<AiToolItem> {

    /** The gathered tools, as listeners get them. */
    @JvmField
    protected val items: MutableList<AiToolItem> = ArrayList()

    private val models = ArrayList<AiToolModel>()
    private val modelItems = LinkedHashMap<DataSource2<AiToolItem>, List<AiToolItem>>()
    private val listeners = CopyOnWriteArrayList<DataListener<AiToolItem>>()

    /** Adds a source of tools; its tools follow those of the sources registered before it. */
    fun register(model: AiToolModel) {
        if (!models.contains(model)) {
            models.add(model)
            modelItems[model] = emptyList()
        }
    }

    override fun init() {
        loadData()
    }

    /** Starts every registered source; each reports its tools through [onDataLoaded]. */
    open fun loadData() {
        models.forEach { model ->
            model.addListener(this)
            model.init()
        }
    }

    override fun onDataLoaded(source: DataSource2<AiToolItem>, account: List<AiToolItem>) {
        onDataListChanged(source, account)
    }

    /** A source's tools changed: the list is gathered again and the listeners are told. */
    open fun onDataListChanged(model: DataSource2<AiToolItem>, items: List<AiToolItem>) {
        updateItems(model, items, true)
    }

    /** Keeps [newItems] as the tools of [model] and gathers the list again; [notify] tells the listeners. */
    protected fun updateItems(model: DataSource2<AiToolItem>, newItems: List<AiToolItem>, notify: Boolean) {
        modelItems[model] = ArrayList(newItems)
        items.clear()
        modelItems.values.forEach { items.addAll(it) }
        if (notify) {
            notifyItemsChanged()
        }
    }

    protected fun notifyItemsChanged() {
        val snapshot = ArrayList(items)
        listeners.forEach { it.onDataLoaded(this, snapshot) }
    }

    /** Moves the tools with [key] to the front of the list. */
    open fun pinItem(key: String) {
        val matched = items.filter { it.key == key }
        if (matched.isEmpty()) return
        items.removeAll(matched)
        items.addAll(0, matched)
        notifyItemsChanged()
    }

    /** A tool of the list was clicked; this model keeps no record of clicks. */
    open fun onItemClick(data: Any) {
    }

    override fun getItems(): List<AiToolItem> = items

    override fun addListener(listener: DataListener<AiToolItem>) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /** Removes the tool from the source that holds it and from the gathered list. */
    override fun removeItem(item: AiToolItem) {
        models.forEach { model ->
            if (modelItems[model]?.contains(item) == true) {
                modelItems[model] = modelItems.getValue(model) - item
                model.removeItem(item)
            }
        }
        items.remove(item)
    }

    override fun destroy() {
        models.forEach { it.destroy() }
        listeners.clear()
    }
}
