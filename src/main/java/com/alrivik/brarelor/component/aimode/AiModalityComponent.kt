/*
 * Connects the editor to an AiModalityLayout: aimode items are copied into the shared config list
 * and rebound into the layout. Selection changes in the layout are reported to BookInfoTask, while
 * model-change events and modality toggles push a selection back into it. apply() places the
 * layout, wires click handling and starts the item subscription.
 */
package com.alrivik.brarelor.component.aimode

import brarelor.AiChatInputEditor
import brarelor.BrareLorConfig
import brarelor.BookInfoTask
import brarelor.ModelListener
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import component.BaseComponent
import com.alrivik.ui.resource.ResourceUtil
import tooldata.AiToolDataListener
import datasource.AiToolDataModel
import toolbar.AiEditorToolbarComponent

class AiModalityComponent(private val editorContext: AiChatInputEditor) : BaseComponent(), AiToolDataListener, ModelListener {

    val layout = AiModalityLayout(editorContext.getContext())

    init {
        // Fires only when the layout's selection actually changes, including when it is cleared to
        // null.
        layout.onSelectedItemChangedListener = {
            BookInfoTask.onModelSelected(editorConfig.bizId, it?.toolId ?: "")
        }
        editorContext.setSpeechListener(this)
    }

    /**
     * Read on every access; the cast throws if the editor's config is not a BrareLorConfig.
     */
    val editorConfig: BrareLorConfig
        get() = editorContext.getConfig() as BrareLorConfig


    override fun onDataChanged(model: AiToolDataModel<AiModalityItem>, items: List<AiModalityItem>) {
        syncItems(items)
    }

    private fun syncItems(toolDataList: List<AiModalityItem>) {
        // The list is refilled in place before bindConfig, which reads dataList and rebuilds every
        // item view from it.
        editorConfig.aiModalityConfig.dataList.clear()
        editorConfig.aiModalityConfig.dataList.addAll(toolDataList)
        layout.bindConfig(editorConfig.aiModalityConfig)
    }

    override fun apply() {
        val isSearch = getParentComponent() is AiEditorToolbarComponent
        if (isSearch) {
            val searchInputToolbar = getParentComponent() as AiEditorToolbarComponent
            val pickLayoutId = searchInputToolbar.pickLayout.id
            // Zero width with wrap-content height; the margins put 12dp on the left and bottom
            // only.
            val constraintLayout = ConstraintLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Anchors the layout to the parent and below the pick layout.
            constraintLayout.apply {
                t = 0
                l = 0
                u = pickLayoutId
                W = true
                L = 1
                E = 0f
                val margin = ResourceUtil.dpToPxInt(12f)
                setMargins(margin, 0, 0, margin)
            }
            searchInputToolbar.toolbarLayout.addView(layout, constraintLayout)
        }

        layout.delegate = object : AiModalityClickListener {
            override fun onSelected(item: AiModalityItem, selected: Boolean): Boolean {
                // Returns false when no click service is registered, which lets the layout apply
                // its own selection.
                return editorContext.findService(AiModalityClickListener::class.java)?.onSelected(item, selected) ?: false
            }
        }

        editorContext.aiModeComponent?.let {
            it.init()
            it.addListener(this)
            // Initial items are pulled once here; later changes arrive through onDataChanged.
            syncItems(it.getItems())
        }
        editorContext.setModalityListener(AiModalityToolListener(this))
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        layout.refreshTheme()
    }

    override fun onModelChanged(bizId: String, modelId: String) {
        // Ignores events for other business ids, and calls without isManual so the change does not
        // animate.
        if (bizId != editorConfig.bizId) return

        if (layout.selectedItem?.toolId != modelId) {
            layout.updateSelectedItem(modelId)
        }
    }
}
