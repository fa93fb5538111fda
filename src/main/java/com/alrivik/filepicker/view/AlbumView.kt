/*
 * Shows picker items in a grid of a scrolling recycler view and turns adapter events into
 * selection changes, previews and sample-window requests. The adapter reports taps, pick requests,
 * preview requests and drag ranges; the pick, preview and range events go through the optional
 * login gate first. Picks and ranges then pass through selectRange or selectItem into
 * updateSelection. updateSelection keeps selectedItems in step with each item's isSelected flag,
 * locks unselected items once config.maxSelectCount() is reached, and tells the adapter which rows
 * to redraw. updateImageList must supply content before the grid becomes visible.
 */
package com.alrivik.filepicker.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import app.files.FileUtils2
import com.bririlin.browser.R
import com.alrivik.filepicker.FilePickerConfig
import com.alrivik.filepicker.bottomalbum.AlbumLoginGate
import com.alrivik.filepicker.model.BaseItemViewModel
import com.alrivik.filepicker.model.FileData
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.alrivik.filepicker.model.SampleData
import com.alrivik.filepicker.view.adapter.PickerItemAdapter
import com.alrivik.filepicker.view.rv.ScrollSelectedRecyclerView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import util.DimenUtil
import messaging.MessageBus
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class AlbumView(context: Context,val config: FilePickerConfig,val isSimpleType: Boolean = false, val canScroll: Boolean = !isSimpleType,val loginInterceptor: AlbumLoginGate? = null) : FrameLayout(context) {
    val rvImages = ScrollSelectedRecyclerView(context)
    private var sampleClickListener: (() -> Unit)? = null
    private var sampleItemPickListener: ((ImageSearchSampleConfig.SampleItem) -> Unit)? = null
    private var albumItemPickListener: ((FileData) -> Unit)? = null

    var onSampleImageClick: (() -> Unit)?
        get() = sampleClickListener
        set(value) { sampleClickListener = value }
    var onSampleItemPick: ((ImageSearchSampleConfig.SampleItem) -> Unit)?
        get() = sampleItemPickListener
        set(value) { sampleItemPickListener = value }
    var onAlbumItemPick: ((FileData) -> Unit)?
        get() = albumItemPickListener
        set(value) { albumItemPickListener = value }

    val adapter = PickerItemAdapter(isSimpleType)
    val items: List<BaseItemViewModel> get() = adapter.getItems()
    /**
     * Replaced by updateSpan on each width change, so this starting value only holds until the
     * first updateSpan call in init.
     */
    private var spanCount = 4
    private val itemSpacing = DimenUtil.dpToPx(2f)
    /**
     * Holds the chosen files in the order they were added; updateSelection and clearSelection are
     * the only writers in this class.
     */
    val selectedItems = mutableListOf<FileData>()
    /**
     * Full item set from the last updateImageList call, which can differ from the adapter's shown
     * items; selectability changes are applied to both lists.
     */
    private val allItems = ArrayList<BaseItemViewModel>()

    private var itemDecoration = GridSpacingItemDecoration(spanCount, itemSpacing)
    private var previewListener: ((FileData) -> Unit)? = null
    /**
     * These two flags limit each warning toast to one showing for this view's lifetime, because
     * nothing here resets them.
     */
    private var gifWarningShown = false
    private var notExistWarningShown = false
    /**
     * Records whether the last full-grid redraw came from a select, so the first deselect after
     * the limit was hit redraws every row to unlock items.
     */
    private var lastSelectAll = true
    private var layoutChangeListener: OnLayoutChangeListener? = null
    private var selectUpdateListener: ((state: Boolean) -> Unit)? = null

    var onPreviewListener: ((FileData) -> Unit)?
        get() = previewListener
        set(listener) {
            previewListener = listener
        }

    var onSelectUpdateListener : ((state: Boolean) -> Unit)?
        get() = selectUpdateListener
        set(listener) {
            selectUpdateListener = listener
        }

    private fun updateSpan() {
        val dm = context.resources.displayMetrics
        // Integer quotient of the screen width by config.gridColumns(). For example, a width of
        // 1080 px and a value of 270 gives 4 spans. The divisor must be nonzero.
        spanCount = dm.widthPixels / config.gridColumns()
        // The old decoration is removed before the new one is added, so spacing is not applied
        // twice.
        rvImages.removeItemDecoration(itemDecoration)
        itemDecoration = GridSpacingItemDecoration(spanCount, itemSpacing)
        rvImages.addItemDecoration(itemDecoration)
        rvImages.layoutManager = AlbumLayoutManager(context, spanCount)
        adapter.setSpanCount(spanCount)
        config.gridColumns()
    }

    init {
        id = generateViewId()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        rvImages.layoutManager = AlbumLayoutManager(context, spanCount)
        rvImages.setHasFixedSize(true)
        rvImages.itemAnimator = null
        rvImages.adapter = adapter
        rvImages.clipToPadding = false
        rvImages.clipChildren = false
        rvImages.setCanLoadMore(false)
        // Stays hidden until updateImageList receives a non-empty list or insertSampleData adds a
        // head item.
        rvImages.visibility = GONE
        rvImages.overScrollMode = OVER_SCROLL_NEVER
        addView(rvImages, params)
        updateSpan()
        // No-op listener; makes the view clickable
        setOnClickListener { }

        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft) {
                updateSpan()
            }
        }

        adapter.setOnItemClicked {
            when(it) {
                is SampleData -> {
                    sampleClickListener?.invoke()
                    // The callback forwards only values that are
                    // ImageSearchSampleConfig.SampleItem and drops anything else.
                    MessageBus.getInstance().sendMessage(
                        MessageDef.MSG_OPEN_SAMPLE_WINDOW,
                        0,
                        0,
                        object : ValueCallback<Any> {
                            override fun onReceiveValue(value: Any) {
                                if (value is ImageSearchSampleConfig.SampleItem) {
                                    sampleItemPickListener?.invoke(value)
                                }
                            }
                        })
                }

                is FileData -> {
                    albumItemPickListener?.invoke(it)
                }
            }
        }

        adapter.setOnItemPickRequested { data ->
            if (loginInterceptor != null) {
                loginInterceptor.withLoginCheck {
                    if (it) {
                        selectItem(data)
                    } else {
                        // When the check fails, this reverts the item's flag without going through
                        // updateSelection, so selectedItems and the adapter are not touched.
                        data.isSelected = false
                    }
                }
            } else {
                selectItem(data)
            }
        }

        adapter.setOnItemPreviewRequested { data ->
            if (loginInterceptor != null) {
                loginInterceptor.withLoginCheck {
                    if (it) {
                        previewListener?.invoke(data)
                    }
                }
            } else {
                previewListener?.invoke(data)
            }
        }

        adapter.setOnRangeSelected { start, end, isSelect ->
            if (loginInterceptor != null) {
                loginInterceptor.withLoginCheck {
                    if (it) {
                        selectRange(start, end, isSelect)
                    }
                }
            } else {
                selectRange(start, end, isSelect)
            }
        }
    }

    private fun getCanSelectedCount(): Int {
        // Can be zero or negative once the limit is reached. selectRange reads it before
        // selectedItems is updated, so it stays constant for the whole loop.
        return config.maxSelectCount() - selectedItems.size
    }

    /**
     * The direction comes from data.isSelected, so the caller must set the flag before calling.
     * Only that one row is redrawn unless the limit is crossed.
     */
    fun selectItem(data: FileData) {
        val index = items.indexOf(data)
        updateSelection(listOf(data), index, index, data.isSelected)
    }

    private fun selectRange(from: Int, to: Int, isSelect: Boolean) {
        if (isSimpleType) {
            return
        }
        var fromIdx = min(from, to).toInt()
        var toIdx = max(from, to).toInt()
        // Negative ends are clamped to 0. If either end is past the last item, the whole range is
        // dropped with no change.
        if (fromIdx < 0) fromIdx = 0
        if (toIdx < 0) toIdx = 0
        if (fromIdx >= items.size || toIdx >= items.size) return
        val changedItems = mutableListOf<FileData>()
        for (i in fromIdx..toIdx) {
            val item = items[i]
            if (item is FileData && item.isSelectable) {
                var notShow = false
                val path = item.fullPath
                // Paths are lowercased before the suffix test, so ".GIF" is filtered too.
                if (!config.allowGif() && path != null && path.lowercase(Locale.getDefault()).endsWith(".gif")
                ) {
                    if (!gifWarningShown) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.album_not_support_gif), Toast.LENGTH_SHORT)
                        gifWarningShown = true
                    }
                    notShow = true
                }
                if (!notShow && !TextUtils.isEmpty(item.fullPath) && FileUtils2.isPathExists(item.fullPath!!)) {
                    // Only items whose state actually flips are collected, so updateSelection
                    // never adds a duplicate or removes something absent.
                    if (isSelect && !item.isSelected) {
                        changedItems.add(item)
                    } else if (!isSelect && item.isSelected) {
                        changedItems.add(item)
                    }
                    item.isSelected = isSelect
                    // With a limit of 1, the loop stops after the first change. Otherwise, a
                    // select stops once the changes fill the remaining room. For example, with a
                    // limit of 9 and 7 already chosen, it stops after 2 new picks and leaves later
                    // rows untouched.
                    if (config.maxSelectCount() == 1 && changedItems.isNotEmpty() || isSelect && getCanSelectedCount() > 0 && changedItems.size >= getCanSelectedCount()
                    ) break
                } else if (!notShow && !notExistWarningShown) {
                    notExistWarningShown = true
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.image_not_exist), Toast.LENGTH_SHORT)
                }
            }
        }
        updateSelection(changedItems, fromIdx, toIdx, isSelect)
    }

    private fun setItemsSelectable(selected: List<FileData>, selectable: Boolean) {
        // Items that are already selected keep their state, so the user can still deselect them
        // when the limit is reached.
        selected.forEach { if (!it.isSelected) it.isSelectable = selectable }
    }

    private fun updateSelection(items: List<FileData>, from: Int, to: Int, isSelect: Boolean) {
        if (isSelect) {
            selectedItems.addAll(items)
        } else {
            selectedItems.removeAll(items)
        }
        val notifyAll: Boolean
        val selectable = selectedItems.size < config.maxSelectCount()
        // A full pass runs when the limit is reached, which locks unselected items, or on the
        // first deselect after such a pass, which unlocks them. Later deselects redraw only their
        // own range.
        if (!selectable || !isSelect && lastSelectAll) {
            lastSelectAll = isSelect
            val filterAllItems = this.allItems.filterIsInstance<FileData>().toMutableList()
            val filterItems = this.items.filterIsInstance<FileData>().toMutableList()
            setItemsSelectable(filterAllItems, selectable)
            setItemsSelectable(filterItems, selectable)
            notifyAll = true
        } else {
            notifyAll = false
        }
        if (notifyAll) {
            adapter.notifyItemRangeChanged(0, this.items.size)
        } else {
            // Redraws the inclusive index range. For example, from 3 to 5 gives a count of 3.
            adapter.notifyItemRangeChanged(from, to - from + 1)
        }
        selectUpdateListener?.invoke(isSelect)
    }

    fun updateImageList(allItems: List<BaseItemViewModel>,
                        items: List<BaseItemViewModel>,
                        needJump: Boolean = false, allCall: ValueCallback<Int>? = null) {
        val size = items.size
        // Visibility follows the shown items and ignores allItems.
        rvImages.visibility =
            if (size == 0) GONE else VISIBLE
        this.allItems.clear()
        this.allItems.addAll(allItems)
        adapter.replaceItems(items, needJump, allCall)
    }

    fun insertSampleData(data: SampleData) {
        // Prevents a second sample item at the head.
        if (items.isNotEmpty() && items[0] is SampleData) {
            return
        }
        // The first visible position is captured before the insert and restored after it, so the
        // grid does not jump when a row is added at index 0.
        val pos = (rvImages.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        rvImages.visibility = VISIBLE
        adapter.insertItemAtHead(0, data)
        rvImages.scrollToPosition(pos)
    }

    fun applyBackground() {
        setBackgroundColor(ResourceUtil.getColor("PageBg_White"))
    }

    fun releaseAdapter() {
        adapter.removeSampleItem()
    }

    /**
     * Both scroll directions follow canScroll, which defaults to false for the simple type.
     */
    inner class AlbumLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount, VERTICAL, false) {
        override fun canScrollVertically(): Boolean {
            return canScroll
        }

        override fun canScrollHorizontally(): Boolean {
            return canScroll
        }
    }

    fun clearSelection() {
        // Flags are cleared while selectedItems still lists the chosen files, before the list
        // itself is emptied.
        selectedItems.forEach { it.isSelected = false }
        items.forEach { if (it is FileData) it.isSelectable = true }
        allItems.forEach { if (it is FileData) it.isSelectable = true }
        selectedItems.clear()
        // Shows the select icons again after any mode change and redraws every row.
        setAdapterSelectMode(true)
        val size = items.size
        adapter.notifyItemRangeChanged(0, size)
        rvImages.scrollToPosition(0)
    }

    fun setAdapterSelectMode(selectMode : Boolean) {
         adapter.setSelectIconVisible(selectMode)
    }
}
