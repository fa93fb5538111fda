/*
 * Builds the AI tool bar view and keeps the adapter's item list in step with clicks, enable and
 * selection changes, and data-source updates. The init block wires clicks: a selectable item
 * toggles and is logged, the click goes to the layer context, and a corner badge is cleared, then
 * the list is redrawn 500 ms later and its corner key is stored. apply() attaches the layout, sets
 * list padding, initialises the data source, registers this component as its listener and submits
 * the first items. onDataLoaded replaces the list while carrying selection over by key, and reset
 * clears every selection.
 */
package app.chat.aitool

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ai.editor.util.BrareLorLogger
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.AiToolUsageLogger
import app.brarelor.listener.InputHintConfig
import app.chat.model.ServiceHolder
import app.data.source.DataListener
import app.data.source.DataSource2
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.brarelor.aitool.view.AiToolBarLayout
import com.alrivik.chat_native.input.tools.data.AiToolScene
import component.BaseComponent
import editor.layer.BrareLorLayerContext
import editor.layer.ContainerLayer
import fv2.KeyValueStore
import ui.aitool.adapter.AiToolItemAdapter
import util.DimenUtil

class AiToolBarComponent(private val context: BrareLorLayerContext) : BaseComponent(), DataListener<AiToolItem> {
    val toolBarLayout: AiToolBarLayout = AiToolBarLayout(context.context)
    val adapter: AiToolItemAdapter = toolBarLayout.adapter
    /**
     * This is the adapter's own list, so changing an entry here changes what the adapter draws,
     * and an index here is an adapter position.
     */
    private val items = adapter.items
    override fun getView(): View = toolBarLayout
    init {
        // Null or unregistered keys fall back to the registry's default style.
        adapter.styleProvider = { item ->
            context.styleRegistry.getStyle(item.key) ?: context.styleRegistry.defaultStyle
        }
        adapter.onItemClickListener = { item ->
            if (item.isSelectable) {
                item.isSelected = !item.isSelected
                adapter.notifyItemChanged(items.indexOf(item))
                AiToolUsageLogger.logSelected(config.bizId, item.key ?: "", item.isSelected)
            }
            if (item.isStateful && !item.key.isNullOrEmpty()) {
                AiToolUsageLogger.logStateful(config.bizId, item.key ?: "")
            }
            context.onToolClicked(item, adapter.items.indexOf(item))
            if (item.isShowCorner) {
                item.isShowCorner = false
                // The flag is cleared at once, so a second click schedules nothing more; after 500
                // ms the whole list redraws and the corner key is saved as true.
                view.postDelayed({ showCornerHint(item) }, 500)
            }
        }
    }
    /**
     * Read on each access; the cast throws if editorConfig is not an InputHintConfig.
     */
    val config: InputHintConfig get() = context.editorConfig as InputHintConfig
    /**
     * Prefers AI_DS when present, then AI_OLD_DS, else returns AI_DS as the default; a list
     * holding only the old key yields the old key.
     */
    fun getSceneKey(): String {
        return items.firstOrNull { it.key == AiToolScene.AI_DS.value }?.key
            ?: items.firstOrNull { it.key == AiToolScene.AI_OLD_DS.value }?.key
            ?: AiToolScene.AI_DS.value
    }

    fun setToolsEnabled(keys: List<String>, isEnable: Boolean) {
        keys.forEach { key ->
            val index = items.indexOfFirst { it.key == key }
            // Unknown keys are skipped and the loop goes on to the next key.
            if (index == -1) return@forEach

            items[index].isEnable = isEnable
            adapter.notifyItemChanged(index)
            ULog.i("AiToolBarComponent", "updateAiToolEnable: $key $isEnable")
        }
    }
    fun updateToolState(key: String, isSelected: Boolean) {
        // Only the first item with this key is changed; an absent key is a no-op.
        val tool = items.find { it.key == key } ?: return
        tool.isSelected = isSelected
        val index = items.indexOf(tool)
        adapter.notifyItemChanged(index)
        BrareLorLogger.log("AiToolBarComponent", "updateAiToolState: $key, $isSelected")
    }

    private fun showCornerHint(item: AiToolItem) {
        adapter.notifyDataSetChanged()
        KeyValueStore.putBoolean(item.cornerKey, true)
    }

    override fun apply() {
        super.apply()
        val layer = editor
        val layout = toolBarLayout
        if (layer is ContainerLayer) {
            val container = getComponent(BrareLorContainer::class.java)
            val editView = container?.view
            // Falls back to 0 when there is no container or it has no view.
            val anchorId = editView?.id ?: 0
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.bottomToTop = anchorId
            params.setMargins(0, 0, 0, DimenUtil.dpToPxI(12f))
            layer.container.addView(layout, params)
        }
        val marginStart = DimenUtil.dpToPxI(12f)
        // Right padding shrinks by the default item start padding, for example 12 dp minus 10 dp
        // leaves 2 dp in pixels.
        val paddingStart = marginStart - context.styleRegistry.defaultStyle.paddingStart
        layout.rvList.setPadding(marginStart, 0, paddingStart, 0)

        context.dataSource?.let { dataSource ->
            dataSource.init()
            dataSource.addListener(this)
            // 数据中有空条目时只上报错误，不提交列表
            if (dataSource.items.any { it == null }) {
                ServiceHolder.getService().configOrNull?.callback?.recordEvent("inputError", mapOf("toolModel" to "init_null"))
            } else {
                adapter.submitItems(dataSource.items)
            }
        }
        context.addPanel(RecyclerListPanel(this))
    }

    override fun onDataLoaded(model: DataSource2<AiToolItem>, items: List<AiToolItem>) {
        // Selection is taken from the old list before it is replaced; a new item is selected only
        // if an old item with the same key was, e.g. old "a" selected makes new "a" selected.
        val selectedItems = this.items.filter { it.isSelected }
        items.forEach { newTool ->
            newTool.isSelected = selectedItems.find { it.key == newTool.key } != null
        }
        adapter.submitItems(items)
        toolBarLayout.rvList.scrollToPosition(0)
        BrareLorLogger.log("AiToolBarComponent", "onDataListChanged: $items")
    }

    override fun destroy() {
        super.destroy()
        context.dataSource?.destroy()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        this.toolBarLayout.refreshTheme()
    }

    override fun reset() {
        super.reset()
        items.forEach { item ->
            item.isSelected = false
        }
        // Refreshes every row, since all selections changed.
        adapter.notifyItemRangeChanged(0, items.size)
    }
}
