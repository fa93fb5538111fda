/*
 * Backs a grid of picker items with one list of view models. It binds file items and other items
 * to their views using the current column count and select-icon flag, and sends taps, select-icon
 * taps and drag range selections to the listener properties. Those properties can be set directly
 * or through the setOn… methods. The list is changed only through insertItemAtHead,
 * removeSampleItem and replaceItems, each of which notifies the RecyclerView of what changed.
 */
package com.alrivik.filepicker.view.adapter

import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.filepicker.model.BaseItemViewModel
import com.alrivik.filepicker.model.FileData
import com.alrivik.filepicker.model.SampleData
import com.alrivik.filepicker.view.rv.ScrollSelectedRecyclerView
import listdiff.AdapterUpdater

/**
 * albumMode is fixed at construction and decides how taps on file items are routed in
 * onFileItemClick.
 */
class PickerItemAdapter(private val albumMode: Boolean) : RecyclerView.Adapter<PickerItemAdapter.PickerViewHolder>(), ScrollSelectedRecyclerView.RangeSelectListener {

    /**
     * 点击 item 的监听器.
     *
     * 相册 item 点击时回调；albumMode 下普通文件的点击也回调此监听器
     */
    var modelClickListener: ((BaseItemViewModel) -> Unit)? = null

    /**
     * 文件列表中的文件点击事件
     */
    var fileClickListener: ((FileData) -> Unit)? = null

    /**
     * 选中图标的点击事件
     */
    var selectClickListener: ((FileData) -> Unit)? = null

    /**
     * 滑动选择状态发生改变时的事件
     */
    var selectionChangeListener: ((start: Int, end: Int, selected: Boolean) -> Unit)? = null

    /**
     * getItems hands out this same list object, so later changes made by the adapter show through
     * to callers.
     */
    private val items = mutableListOf<BaseItemViewModel>()

    /**
     * Both values are read only when a row is bound, so their setters notify every row to rebind.
     */
    private var spanCount = 4
    private var selectIconVisible = true

    /**
     * 设置列数，单位：列
     */
    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
        // Rebinding every row lets visible views pick up the new column count through
        // onBindViewHolder.
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * 获取当前列表
     */
    fun getItems(): List<BaseItemViewModel> {
        return items
    }

    /** A drag over the grid selected (or deselected) the items from start to end. */
    override fun onRangeSelect(start: Int, end: Int, selected: Boolean) {
        // Passed on unchanged; the adapter does not change any item's state for a range selection.
        selectionChangeListener?.invoke(start, end, selected)
    }

    /** An item of the grid was tapped (every tap in albumMode). */
    fun setOnItemClicked(listener: (BaseItemViewModel) -> Unit) {
        modelClickListener = listener
    }

    /** The select icon of a file was tapped; the file's flag is already flipped. */
    fun setOnItemPickRequested(listener: (FileData) -> Unit) {
        selectClickListener = listener
    }

    /** A file's image was tapped: it asks to be previewed. */
    fun setOnItemPreviewRequested(listener: (FileData) -> Unit) {
        fileClickListener = listener
    }

    /** A drag selected a range of items: (start, end, selected). */
    fun setOnRangeSelected(listener: (Int, Int, Boolean) -> Unit) {
        selectionChangeListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: PickerViewHolder, position: Int) {
        val item = holder.itemView
        if (item is ImagePickerItemView) {
            // A file view bound at a position whose model is not FileData returns early and keeps
            // the content it showed before.
            val item2 = items[position] as? FileData ?: return
            item.setColumnCount(spanCount)
            item.applySideLength()
            item.setData(item2)
            item.setSelectIconVisible(selectIconVisible)
            // The listener is set again on each bind because views are recycled, and the lambda
            // captures the model bound now.
            item.setOnClickListener {
                onFileItemClick(item2, it)
            }
        } else {
            item as AlbumItemView
            val data = items[position]

            item.setSpanCount(spanCount)
            item.updateLayoutSize()
            item.bind(data)
            item.setOnClickListener {
                onAlbumItemClick(data, it)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerViewHolder {
        // 51 为样例 item 的 viewType
        val item = if (viewType == 51) {
            SampleItemView(parent.context)
        } else {
            // The spanCount passed here is the value at creation; each bind sets the current value
            // again.
            ImagePickerItemView(parent.context, true, Float.MAX_VALUE, spanCount, true, true)
        }
        return PickerViewHolder(item)
    }

    /**
     * 在头部插入数据
     */
    fun insertItemAtHead(position: Int, item: BaseItemViewModel) {
        this.items.add(0, item)
        notifyItemInserted(position)
    }

    /**
     * 移除样例数据
     */
    fun removeSampleItem() {
        // Removes only a SampleData at the head; an empty list or any other head item leaves the
        // list unchanged.
        if (items.isNotEmpty() && items[0] is SampleData) {
            items.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    /**
     * 替换所有 item
     */
    fun replaceItems(items: List<BaseItemViewModel>, play: Boolean, callback: ValueCallback<Int>?) {
        val oldItems = this.items

        // A diff is used only when play is false and the old list has items; for example, a first
        // fill or play = true takes the full reset path.
        if (!play && oldItems.isNotEmpty()) {
            AdapterUpdater.dispatchUpdate(this, oldItems, items.toMutableList(), callback)
        } else {
            // Removal is notified before clear, while itemCount still reports the old size.
            this.notifyItemRangeRemoved(0, this.itemCount)
            this.items.clear()
            this.items.addAll(items)
            this.notifyItemRangeInserted(0, items.size)
            callback?.onReceiveValue(3)
        }
    }

    /**
     * 切换是否显示"选中"图标
     */
    fun setSelectIconVisible(visible: Boolean) {
        // Returning on no change avoids rebinding the whole list.
        if (selectIconVisible == visible) {
            return
        }
        selectIconVisible = visible
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * 处理点击到普通文件的事件，根据不同的点击区域回调不同的方法
     */
    private fun onFileItemClick(item: FileData, view: View) {
        // In albumMode every tap on a file goes to modelClickListener, whichever view was tapped.
        if (albumMode) {
            modelClickListener?.invoke(item)
        } else if (view.id == 1043) {
            // 1043 为选中图标的 view id
            selectClickListener?.invoke(item)
        } else {
            fileClickListener?.invoke(item)
        }
    }

    private fun onAlbumItemClick(item: BaseItemViewModel, view: View) {
        modelClickListener?.invoke(item)
    }

    inner class PickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
