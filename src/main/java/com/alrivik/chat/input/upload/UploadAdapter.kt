/*
 * Feeds a RecyclerView with upload attachments of one view type, plus an optional trailing
 * add-more placeholder. submitItems rebuilds the whole list from UploadFileState entries, diffs it
 * against the previous list and dispatches the changes. onCreateViewHolder maps each view type to
 * a placeholder, image or document holder, and onBindViewHolder wires the cancel, retry and tap
 * clicks to the ItemActionListener given through setListener. Bound holders are tracked weakly so
 * that applyTheme can restyle them, and onViewRecycled removes them again.
 */
package com.alrivik.chat.input.upload

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.upload.serivce.UploadErrorCode
import uploaditem.AddMoreViewHolder
import uploaditem.ItemActionListener
import uploaditem.ItemBounds
import uploaditem.UploadItem
import uploaditem.UploadItemDiffCallback
import app.ui.DimensionHelper
import app.ui.ViewAlphaHelper
import java.lang.ref.WeakReference

class UploadAdapter(
    private val bizContext: ChatWindowContext,
    private val addMorelAction: (View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds weak references to holders seen in onBindViewHolder. Entries are deduplicated by the
     * lookup there and not by the set itself, because WeakReference compares by identity, so a new
     * wrapper is always a new entry.
     */
    private val holders: MutableSet<WeakReference<RecyclerView.ViewHolder>> = LinkedHashSet()

    //adapter控制的是全量列表的数据变化 其中包括添加更多的占位item
    private var items: List<UploadItem> = mutableListOf()

    private var listener: ItemActionListener? = null

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Compares the referents, not the wrappers; without this scan every rebind would add
        // another entry for the same holder.
        val existHolder = holders.firstOrNull { it.get() == holder }
        if (existHolder == null) {
            holders.add(WeakReference(holder))
        }
        when (holder) {
            is AddMoreViewHolder -> {
                // Placeholders bind no state; a tap only forwards the view to the constructor's
                // addMorelAction.
                holder.addMoreView.setOnClickListener(::onAddMoreClick)
            }

            is DocViewHolder, is ImageViewHolder -> {
                val holder = holder as FileViewHolder
                val itemView = holder.fileView
                val uploadItem = items[position]
                // Non-null for file items: submitItems passes a state for every file entry and
                // null only for the add-more entry it appends.
                val state = uploadItem.fileState!!
                itemView.bindState(state)
                itemView.cancel.setOnClickListener { onCancelClick(state) }
                // The lambdas capture the state of this bind, and a later rebind replaces them, so
                // a recycled view never reports an old item.
                itemView.root.setOnClickListener { onItemClick(state, holder) }
                itemView.retry.setOnClickListener { onRetryClick(state) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 1 and 2 are add-more placeholders sized to the image or document height. Type 3 is
        // a square image cell. Any other value becomes a document cell with wrap-content width.
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            // add-more placeholder of the document list
            2 -> {
                val addMoreItemView = addMoreItemView(
                    parent.context,
                    bizContext,
                    DimensionHelper.dpToPx(UploadPanel.sizes.docItemHeight)
                )
                AddMoreViewHolder(addMoreItemView)
            }
            // add-more placeholder of the image list
            1 -> {
                val addMoreItemView = addMoreItemView(
                    parent.context,
                    bizContext,
                    DimensionHelper.dpToPx(UploadPanel.sizes.imageItemHeight)
                )
                AddMoreViewHolder(addMoreItemView)
            }
            // image item
            3 -> {
                val itemView = ImageItemView(parent.context)
                itemView.layoutParams = RecyclerView.LayoutParams(
                    DimensionHelper.dpToPx(UploadPanel.sizes.imageItemHeight),
                    DimensionHelper.dpToPx(UploadPanel.sizes.imageItemHeight)
                )
                ImageViewHolder(itemView, itemView).apply {
                    ViewAlphaHelper.applyAlphaEffect(itemView, 0.6f)
                }
            }
            else -> {
                val itemView = DocItemView(parent.context, bizContext)
                itemView.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    DimensionHelper.dpToPx(UploadPanel.sizes.docItemHeight)
                )
                DocViewHolder(itemView, itemView).apply {
                    ViewAlphaHelper.applyAlphaEffect(itemView, 0.6f)
                }
            }
        }
        return viewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Dropping the entry means a recycled holder is not themed again until it is rebound.
        val existHolder = holders.firstOrNull { it.get() == holder }
        existHolder?.let {
            holders.remove(it)
        }
    }


    fun applyTheme(theme: ThemeType) {
        // A reference whose holder was collected yields null, matches neither branch and is
        // skipped, but it stays in the set.
        holders.forEach {
            when (val holder = it.get()) {
                is AddMoreViewHolder -> {
                    holder.applyTheme(theme)
                }

                is FileViewHolder -> {
                    holder.applyTheme(theme)
                }
            }
        }
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    //皆在提交视图类型对应的新的附件列表，最后一个如果是加号 则添加一个addMoreItem
    fun submitItems(itemType: Int, newList: List<UploadFileState>, addMore: Boolean): Boolean {
        val oldList = this.items
        val newItems = mutableListOf<UploadItem>()
        newList.forEach {
            newItems.add(UploadItem(itemType, it, false))
        }
        if (addMore) {
            // image list (3) gets the image add-more type (1), all others the document one (2)
            val addMoreType = if (itemType == 3) {
                1
            } else {
                2
            }
            newItems.add(UploadItem(addMoreType, null, true))
        }
        // Assigned before dispatching so that adapter callbacks fired by dispatchUpdatesTo read
        // the new list.
        this.items = newItems
        val diff = DiffUtil.calculateDiff(
            UploadItemDiffCallback(oldList, newItems)
        )
        diff.dispatchUpdatesTo(this)
        // The placeholder is excluded, so turning addMore on or off alone does not count as a
        // change.
        val oldSize = oldList.filter { !it.isAddMore }.size
        return newList.size != oldSize
    }

    private fun onCancelClick(state: UploadFileState) {
        listener?.onCancel(state)
    }

    private fun onRetryClick(state: UploadFileState) {
        listener?.onRetry(state)
    }

    private fun onItemClick(state: UploadFileState, holder: RecyclerView.ViewHolder) {
        // A failed upload with no error code, or with UPLOAD_ERROR, retries on tap. Every other
        // case reports the tap with item bounds.
        if (state.state == UploadFileState.UploadingState.FAILED && (state.uploadResult?.errorCode == null || state.uploadResult?.errorCode == UploadErrorCode.UPLOAD_ERROR)) {
            listener?.onRetry(state)
        } else {
            listener?.let { listener ->
                val view = holder.itemView
                // Holds one entry per adapter position, in order, so index equals position. The
                // list stays empty when the view is not attached to a RecyclerView.
                val locationBounds = mutableListOf<ItemBounds>()
                val parent = view.parent
                if (parent is RecyclerView) {
                    val layoutManager = parent.layoutManager
                    if (this.itemCount > 0) {
                        for (itemPosition in 0 until this.itemCount) {
                            val itemView = layoutManager?.findViewByPosition(itemPosition)
                            if (itemView != null) {
                                val location = IntArray(2)
                                // Uses window coordinates. For example, location (40, 900) with a
                                // 120×120 view gives Rect(40, 900, 160, 1020).
                                itemView.getLocationInWindow(location)
                                val itemBounds = ItemBounds(
                                    Rect(
                                        location[0],
                                        location[1],
                                        location[0] + itemView.width,
                                        location[1] + itemView.height
                                    )
                                )
                                locationBounds.add(itemBounds)
                            } else {
                                // A position that is not laid out gets an empty ItemBounds, which
                                // keeps the later indices aligned.
                                val itemBounds = ItemBounds()
                                locationBounds.add(itemBounds)
                            }
                        }
                    }
                }
                listener.onItemClick(state, locationBounds)
            }
        }
    }

    private fun onAddMoreClick(view: View) {
        // Passes the clicked placeholder view to the action supplied to the constructor.
        addMorelAction.invoke((view))
    }


}
