/*
 * Shows a fixed list of nodes as grid cells and keeps one selected position. attachTo adds the gap
 * spacing and installs this adapter. onBindViewHolder loads each cell's cover and download badge,
 * outlines the selected cell, and sets a click callback. That callback asks the listener from
 * setOnItemClickListener whether the tapped cell should become selected. clearSelection removes
 * the outline. Only changed cells are redrawn.
 */
package com.brarelor.panel.text

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import dimen.DimenUtil

/**
 * The cells of a text resource grid (templates, flowers, fonts): one [TemplateGridAdapterView]
 * per node with its cover and download badge. A tap goes to the click listener; when it answers
 * true the tapped cell becomes the selected one (outlined).
 */
class TemplateGridAdapter(
    private val context: Context,
    private val nodeWrappers: List<NodeWrapper>,
    private val textViewModel: TextPanelViewModel,
    private val editorContext: EditorContext,
) : RecyclerView.Adapter<TemplateGridAdapter.CellViewHolder>() {

    class CellViewHolder(val cell: TemplateGridAdapterView) : RecyclerView.ViewHolder(cell)

    /**
     * Returns whether the tapped node should become selected. With no listener set, no cell is
     * ever selected.
     */
    private var onItemClick: ((NodeWrapper, Int) -> Boolean)? = null

    /**
     * NO_POSITION means no cell is outlined.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setOnItemClickListener(listener: (node: NodeWrapper, position: Int) -> Boolean) {
        onItemClick = listener
    }

    fun clearSelection() {
        val previous = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        // Only the cell that was outlined is redrawn, which clears its outline.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
    }

    /** Lays the cells out on [recyclerView] with the grid's gap between them. */
    fun attachTo(recyclerView: RecyclerView) {
        val gap = TemplateGridAdapterView.getGridGap()
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every side gets the full gap, so neighbouring cells end up two gaps apart and
                // the outer cells one gap from the edge.
                outRect.set(gap, gap, gap, gap)
            }
        })
        recyclerView.adapter = this
    }

    override fun getItemCount(): Int = nodeWrappers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        val cell = TemplateGridAdapterView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGridBackground(GradientDrawable().apply {
                cornerRadius = TemplateGridAdapterView.getGridRadius().toFloat()
                setColor(ColorResolver.getColor("ai_editor_black10"))
            })
        }
        return CellViewHolder(cell)
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        val node = nodeWrappers[position]
        holder.cell.apply {
            loadGridImage(node.coverUrl)
            updateDownloadStateIcon(node)
            observeDownloadState(node)
            if (position == selectedPosition) {
                setGridOverlay(GradientDrawable().apply {
                    cornerRadius = TemplateGridAdapterView.getGridRadius().toFloat()
                    setStroke(DimenUtil.dpToPx(2), ColorResolver.getColor("ai_editor_black"))
                })
            } else {
                // A reused cell must lose any outline drawn for an earlier position.
                gridImageView.overlay.clear()
            }
            setClickCallback {
                // The position is read at click time because it may have shifted since binding.
                // NO_POSITION means the cell is no longer bound to an item, so the tap is ignored.
                val index = holder.bindingAdapterPosition
                if (index == RecyclerView.NO_POSITION) return@setClickCallback
                if (onItemClick?.invoke(node, index) == true) {
                    val previous = selectedPosition
                    selectedPosition = index
                    // Both the old and new cells are redrawn: moving the selection from 2 to 5
                    // clears the outline at 2 and draws it at 5. Tapping the selected cell again
                    // keeps it selected.
                    if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
                    notifyItemChanged(index)
                }
            }
        }
    }
}
