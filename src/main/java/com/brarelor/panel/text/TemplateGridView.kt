package com.brarelor.panel.text

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext

/**
 * A text panel page showing one category's nodes (flowers, fonts) in a four-column grid; a tap on
 * a node goes to the listener set with [setOnItemClickListener].
 */
class TemplateGridView(
    context: Context,
    nodeWrappers: List<NodeWrapper>?,
    textViewModel: TextPanelViewModel,
    editorContext: EditorContext,
) : RecyclerView(context) {

    private val gridAdapter = TemplateGridAdapter(context, nodeWrappers.orEmpty(), textViewModel, editorContext)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutManager = GridLayoutManager(context, 4)
        setPadding(ResourceUtil.resolveValue(10), 0, ResourceUtil.resolveValue(12), 0)
        clipToPadding = false
        gridAdapter.attachTo(this)
    }

    fun setOnItemClickListener(listener: (node: NodeWrapper, position: Int) -> Boolean) {
        gridAdapter.setOnItemClickListener(listener)
    }
}
