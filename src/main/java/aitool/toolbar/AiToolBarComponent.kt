/*
 * Shows AI tool items in a list view and keeps their selection state in step with the adapter,
 * stats tracking and the editor context. apply() adds the view to the editor layer's container
 * above the editor bar, pads the list, binds the tool model and sets an audio binder. bindModel
 * then fills the adapter and subscribes this component to data changes. Clicks, updateState, data
 * refreshes and reset all change the adapter's items and notify the adapter, while selectedItem
 * holds the current pick used by single-select mode.
 */
package aitool.toolbar

import brarelor.BrareLorBar
import brarelor.BrareLorConfig
import brarelor.BrareLorStats
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import com.alrivik.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.brarelor.aitool.view.AiToolBarLayout
import toolmodel.AiToolBarModel
import component.BaseComponent
import tooldata.AiToolDataListener
import datasource.AiToolDataModel
import layer.AiEditorContext
import layer.AiEditorLayer
import logging.AiLogger
import util.DimenUtil

class AiToolBarComponent(
    val context: AiEditorContext
) : BaseComponent(), AiToolDataListener {

    private val toolBarLayout = AiToolBarLayout(context.androidContext())
    val view: View get() = toolBarLayout
    private val adapter = toolBarLayout.adapter
    val config: BrareLorConfig get() = context.editorConfig() as BrareLorConfig

    /**
     * Read from the adapter once at construction; every lookup below searches this list.
     */
    private val items = adapter.items
    private var selectedItem: AiToolItem? = null

    init {
        adapter.setStyleProvider { item ->
            context.toolStyleProvider().styleOf(item.key) ?: context.toolStyleProvider().defaultStyle()
        }

        adapter.setOnItemClickListener { item ->
            val key = item.key ?: ""
            if (item.isSelectable) {
                val isSingleSelect = context.toolStyleProvider().isSingleSelect()
                // In single-select mode, clear the previously selected tool first
                if (isSingleSelect && item != selectedItem) {
                    selectedItem?.isSelected = false
                    // The old selection is found by key, not by reference, so a new item object
                    // with the same key from a data refresh is also cleared; if several items
                    // share the key, the last index wins.
                    var position = -1
                    items.forEachIndexed { index, i ->
                        if (i.key == selectedItem?.key) position = index
                    }
                    if (position >= 0) {
                        items[position].isSelected = false
                        adapter.notifyItemChanged(position)
                    }
                }
                // Clicking the already selected item toggles it off, and selectedItem then becomes
                // null below.
                item.isSelected = !item.isSelected
                adapter.notifyItemChanged(items.indexOf(item))
                BrareLorStats.trackToolSelect(config.bizId, key, item.isSelected)
                selectedItem = if (item.isSelected) item else null
            }
            // Stateful click stats need a non-empty key, but onAiToolClick still runs for every
            // click, selectable or not.
            if (item.isStateful && !item.key.isNullOrEmpty()) {
                BrareLorStats.trackStatefulToolClick(config.bizId, key)
            }
            context.onAiToolClick(item)
        }
    }

    fun bindModel(model: AiToolBarModel) {
        model.init()
        model.setDataListener(this)
        adapter.updateItems(model.dataList())
    }

    fun updateState(key: String, isSelected: Boolean) {
        // An unknown key is ignored, and selectedItem is not updated here.
        val item = items.firstOrNull { it.key == key } ?: return
        item.isSelected = isSelected
        adapter.notifyItemChanged(items.indexOf(item))
        AiLogger.log("AiToolBarComponent", "updateAiToolState: $key, $isSelected")
    }

    override fun apply() {
        super.apply()
        if (hostLayer() is AiEditorLayer) {
            (hostLayer() as AiEditorLayer).container().addView(
                view, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Constrained against the editor bar, or the parent (id 0) when there is none
                    val barId = findComponent(BrareLorBar::class.java)?.view?.id
                    if (barId != null) bottomToTop = barId else bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    setMargins(0, 0, 0, DimenUtil.dpToPx(12.0f))
                }
            )
        }
        val startEnd = DimenUtil.dpToPx(12.0f)
        // The item spacing already adds room at the end of the list
        val endPadding = startEnd - context.toolStyleProvider().defaultStyle().itemSpacing()
        val toolListView = toolBarLayout.rvList
        toolListView.setPadding(startEnd, 0, endPadding, 0)
        context.aiToolBarModel()?.let {
            bindModel(it)
        }
        context.setAudioBinder(AudioBinderInterface())
    }

    override fun onDataListChanged(model: AiToolDataModel<AiToolItem>, list: List<AiToolItem>) {
        // Carry the current selection over to the new items by key
        val selectedItems = items.filter { it.isSelected }
        // Items whose key was not selected before end up unselected; selectedItem is left
        // unchanged.
        list.forEach { item ->
            item.isSelected = selectedItems.any { it.key == item.key }
        }
        adapter.updateItems(list)
        AiLogger.log("AiToolBarComponent", "onDataListChanged: $list")
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        toolBarLayout.onThemeChanged()
    }

    override fun reset() {
        super.reset()
        // selectedItem is not cleared here, so a later single-select click still searches for its
        // key.
        items.forEach {
            it.isSelected = false
        }
        adapter.notifyItemRangeChanged(0, items.size)
        toolBarLayout.rvList.scrollToPosition(0)
    }

}
