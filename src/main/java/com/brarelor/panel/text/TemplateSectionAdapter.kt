/*
 * Builds each page's content entirely in onCreateViewHolder, because the view type equals the
 * position and onBindViewHolder only logs. childAdapters and selectedPosition link the pages: a
 * click in one page's grid clears the previous page's selection before the view model binds the
 * node.
 */
package com.brarelor.panel.text

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import app.log.DelegatingLogger
import com.alrivik.ui.resource.ResourceUtil
import app.stat.EditorStatTracker

/**
 * 模板分类适配器：每个 UiTab 对应一页，页内用四列网格展示其 nodeWrappers。
 *
 * 选中某页的模板时，清除上一页的选中状态，并交给 [textViewModel] 处理。
 */
class TemplateSectionAdapter(
    private val context: Context,
    private val templates: List<UiTab>?,
    private val textViewModel: TextPanelViewModel,
    private val editorContext: EditorContext,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Page index of the grid the last template was picked from; it stays -1 until the first pick.
     */
    private var selectedPosition = -1

    /**
     * A distinct view type per position stops RecyclerView from reusing one page's view for
     * another page. This matters because binding does not refresh the content.
     */
    override fun getItemViewType(position: Int): Int = position

    private val childAdapters = mutableMapOf<Int, TemplateGridAdapter>()

    class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A null tab list or an out-of-range index yields an empty grid instead of throwing.
        val nodeWrappers: List<NodeWrapper> = templates
            ?.getOrNull(viewType)
            ?.nodeWrappers
            ?: emptyList()

        val adapter = TemplateGridAdapter(context, nodeWrappers, textViewModel, editorContext)
        childAdapters[viewType] = adapter

        adapter.setOnItemClickListener { node, position ->
            EditorStatTracker.reportTextTemplateClick()
            val prev = selectedPosition
            // Nothing is cleared when the click lands on the same page as the previous pick.
            if (prev != -1 && prev != viewType) {
                childAdapters[prev]?.clearSelection()
            }
            selectedPosition = viewType
            textViewModel.bindNodeWrapper(node)
            true
        }

        val recyclerView = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = adapter
            setPadding(
                ResourceUtil.resolveValue(10),
                0,
                ResourceUtil.resolveValue(12),
                0
            )
            // With clipToPadding off, grid cells scroll under the side padding instead of being
            // cut off at it.
            clipToPadding = false
        }
        adapter.attachTo(recyclerView)

        return SectionViewHolder(recyclerView)
    }

    override fun getItemCount(): Int = templates?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        DelegatingLogger.instance.log("TemplateTabView", "onBindViewHolder ")
    }
}
