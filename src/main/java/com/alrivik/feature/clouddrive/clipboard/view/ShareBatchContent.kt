/*
 * Shows a batch of shared-link files as a selectable list with a select-all header, a loading,
 * success, failure or empty state view and a bottom bar showing the size of the current selection.
 * The list and header are built lazily by getRecyclerView the first time setList or select-all
 * needs them, inside the vertical content layout created in init. Row toggles and select-all
 * change each item's isSelect, then go through updateSelectState. updateSelectState refreshes the
 * header, hands the selected items to selectDataCallBack and passes their total size to showSpace.
 * taskStatus drives the state view.
 */
package com.alrivik.feature.clouddrive.clipboard.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batchlist.BatchItemAdapter
import batchlist.BatchItemDiffer
import batchlist.ItemClickHandler
import app.clouddrive2.CloudDriveStatReporter
import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager
import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo
import com.alrivik.feature.clouddrive.member.MemberModel
import java.util.Objects
import util.dpToPx

class ShareBatchContent(
    context: Context,
    val maxHeight: Int = Int.MAX_VALUE,
    val minHeight: Int = 0,
    var selectDataCallBack: ((List<DetailInfo>?) -> Unit)? = null,
    var reTryCallBacks: (() -> Unit)? = null
) : FrameLayout(context) {

    /**
     * Created in init, and must exist before getRecyclerView runs, because the header and list are
     * added into it.
     */
    private var contentLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var stateView: BatchStateView? = null
    private var selectCountView: ShareBatchSelectCount? = null
    private var spaceView: ShareBatchSpace? = null

    /**
     * Sets isSelect on every item whose isCanNotSelectFile is false and leaves the other items
     * unchanged. Then it redraws the whole list. Before the adapter exists this creates the list
     * through getRecyclerView.
     */
    val selectAllAction: (Boolean) -> Unit = { isSelect ->
        val recyclerView = getRecyclerView()
        val adapter = recyclerView.adapter

        if (adapter != null) {
            val batchAdapter = adapter as BatchItemAdapter<DetailInfo>
            val items = batchAdapter.items
            // 过滤出所有不可选择的文件
            val filteredItems = items.filter { item -> !item.isCanNotSelectFile }

            // 对所有可选择的文件进行操作
            filteredItems.forEach { item ->
                item.isSelect = isSelect
            }
            // Selecting reports the count of affected items with select-all on. Deselecting
            // reports zero with select-all off. Both paths also notify selectDataCallBack and
            // refresh the space bar.
            if (isSelect) {
                // 选中所有的可选文件
                updateSelectState(filteredItems.size, true)
            } else {
                // 取消选中所有的可选文件
                updateSelectState(0, false)
            }
            batchAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Toggles one row. An item flagged isCanNotSelectFile is always forced to unselected rather
     * than toggled. Only that row's position is redrawn.
     */
    val selectPositionAction = fun(item: DetailInfo?, position: Int) {
        if (item == null) return
        item.isSelect = !item.isCanNotSelectFile && !item.isSelect
        val recyclerView = recyclerView
        val adapter = recyclerView?.adapter
        var list: List<DetailInfo>? = null
        val batchAdapter = adapter as? BatchItemAdapter<DetailInfo>
        if (batchAdapter != null) {
            val items = batchAdapter.items
            // The header counts only items for which canSelect() is true. Example: 4 selectable
            // items, 3 of them selected, gives count 3 and select-all off.
            list = items?.filter { item -> item.canSelect() }
        }
        // 选中的文件数量
        val selectCount = if (list != null && list.isNotEmpty()) {
            list.count { listItem -> listItem.isSelect }
        } else {
            0
        }
        // When the filtered list is non-null but empty, 0 equals 0, so select-all is reported on.
        updateSelectState(selectCount, list != null && selectCount == list.size)
        recyclerView?.adapter?.notifyItemChanged(position)
    }

    val itemClickAction: (DetailInfo?, Int) -> Unit = ItemClickHandler(this)

    /**
     * The declared initializer stores LOADING without running the setter. The assignment in init
     * goes through it, so the state view is created and shows loading during construction.
     */
    var taskStatus: QuarkBatchUrlManager.BatchLinksStatus = QuarkBatchUrlManager.BatchLinksStatus.LOADING
        set(value) {
            field = value
            when (value) {
                QuarkBatchUrlManager.BatchLinksStatus.LOADING -> {
                    getStateView().showLoading()
                }
                QuarkBatchUrlManager.BatchLinksStatus.SUCCESS -> {
                    getStateView().showSuccess()
                }
                QuarkBatchUrlManager.BatchLinksStatus.FAIL -> {
                    getStateView().showFail(value.msg)
                }
                QuarkBatchUrlManager.BatchLinksStatus.EMPTY -> {
                    getStateView().showEmpty(value.msg)
                }
            }
        }

    /**
     * Returns false until the list has been created, and also while it is hidden or has no rows.
     */
    fun hasVisibleItems(): Boolean {
        return recyclerView?.visibility == View.VISIBLE &&
                (recyclerView?.adapter?.itemCount ?: 0) > 0
    }

    fun isSpaceVisible(): Boolean {
        return spaceView?.visibility == View.VISIBLE
    }

    fun isSpaceFull(): Boolean {
        return isSpaceVisible() && (spaceView?.isFull() == true)
    }

    /**
     * selectCount and selectAll are written to the header as given, not recomputed from the list.
     * Callers must pass values that match it.
     */
    fun setList(list: List<DetailInfo>, selectCount: Int = 0, selectAll: Boolean = false) {
        Objects.toString(list)
        val recyclerView = getRecyclerView()
        val adapter = recyclerView.adapter
        if (adapter != null) {
            val batchAdapter = adapter as BatchItemAdapter<DetailInfo>
            batchAdapter.submitList(list)
        }
        selectCountView?.setSelectCount(selectCount)
        selectCountView?.setSelectAll(selectAll)
    }

    /**
     * Only items that are both selected and selectable are sent to selectDataCallBack. The
     * callback receives null when the adapter is not set up yet.
     */
    fun updateSelectState(selectCount: Int, selectAll: Boolean) {
        selectCountView?.setSelectCount(selectCount)
        selectCountView?.setSelectAll(selectAll)
        val recyclerView = recyclerView
        val adapter = recyclerView?.adapter
        var list: List<DetailInfo>? = null
        val batchAdapter = adapter as? BatchItemAdapter<DetailInfo>
        if (batchAdapter != null) {
            val items = batchAdapter.items
            list = items?.filter { item -> item.isSelect && item.canSelect() }
        }
        selectDataCallBack?.let {
            it.invoke(list)
        }
        // Stays -1 when nothing selectable is selected. Otherwise it is the summed size, with null
        // sizes counted as 0. Example: sizes 100, null and 50 give 150.
        var spaceSize: Long = -1
        // 用选中文件的总大小作为展示更新
        if (list != null && list.isNotEmpty()) {
            spaceSize = list.sumOf { item -> item.size ?: 0L }
        }
        showSpace(spaceSize)
    }

    /**
     * Does nothing unless forceShow is true or the bar is already visible. The first argument
     * passed to updateSpace is the remaining capacity, total minus used, from MemberModel.
     */
    fun showSpace(size: Long, forceShow: Boolean = false, batchNum: Int = 0) {
        val isShowSpaceView = forceShow || spaceView?.visibility == View.VISIBLE
        if (!isShowSpaceView) return
        spaceView?.updateSpace(
            MemberModel.getInstance().getTotalCapacity() - MemberModel.getInstance().getUsedCapacity(),
            size
        )
        // A 40dp bottom padding matches the 40dp bar pinned to the bottom, so the last row is not
        // covered by it.
        recyclerView?.setPadding(
            0,
            0,
            0,
            40f.dpToPx()
        )
        // The exposure event is reported only when the bar changes from hidden to visible, not on
        // every size update.
        if (spaceView?.visibility != View.VISIBLE) {
            spaceView?.visibility = View.VISIBLE
            val extra = HashMap<String, String>()
            extra["batch_num"] = batchNum.toString()
            extra["is_batch"] = "1"
            extra["entry"] = "unknown"
            CloudDriveStatReporter.reportBatchSpaceExpose(extra)
        }
    }

    /**
     * Recomputes the header from the adapter's items and returns the selected selectable items.
     * Unlike updateSelectState, it does not call selectDataCallBack or showSpace. It returns null
     * when there is no adapter, no items, or an exception is caught and logged.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectedItems(): List<DetailInfo>? {
        return try {
            val recyclerView = recyclerView
            val adapter = recyclerView?.adapter
            var selectList: List<DetailInfo>? = null
            val batchAdapter = adapter as? BatchItemAdapter<DetailInfo>
            if (batchAdapter != null) {
                val items = batchAdapter.items
                if (items.isNotEmpty()) {
                    // 所有可选文件
                    val allList = items.filter { item -> item.canSelect() }
                    // 选中的文件
                    selectList = allList.filter { item -> item.isSelect }
                    // 选中的文件数量
                    val selectCount = selectList.size
                    // 所有可选的文件的数量
                    val canSelectCount = allList.size
                    batchAdapter.notifyDataSetChanged()

                    // 更新ui
                    selectCountView?.setSelectCount(selectCount)
                    selectCountView?.setSelectAll(selectCount == canSelectCount)
                }
            }
            selectList
        } catch (e: Exception) {
            Log.e("QuarkUrlBatchManager", "updateSelect e:${e}")
            null
        }
    }

    /**
     * Created on first use and added directly to this frame, centred, with 12dp vertical margins.
     * Because init triggers this before adding contentLayout, the state view sits beneath the
     * content in drawing order.
     */
    private fun getStateView(): BatchStateView {
        if (stateView == null) {
            // The retry callback is read at click time, so a later reassignment of reTryCallBacks
            // still takes effect.
            stateView = BatchStateView(context) {
                // 重试时回调给外面
                reTryCallBacks?.invoke()
            }
            val params2 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params2.gravity = Gravity.CENTER
            params2.topMargin = 12f.dpToPx()
            params2.bottomMargin = 12f.dpToPx()
            addView(stateView, params2)
        }
        return stateView as BatchStateView
    }

    /**
     * On first call it adds the 50dp select-all header, then the list, to the vertical content
     * layout, so the header sits above the rows. Later calls return the same instance.
     */
    private fun getRecyclerView(): RecyclerView {
        if (recyclerView == null) {
            // 全选
            selectCountView = ShareBatchSelectCount(context, selectAllAction)
            val params = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                50f.dpToPx()
            )
            params.marginStart = 16f.dpToPx()
            params.marginEnd = 16f.dpToPx()
            contentLayout!!.addView(selectCountView, params)
            recyclerView = RecyclerView(context)
            recyclerView!!.layoutManager = LinearLayoutManager(recyclerView!!.context)
            val adapter = BatchItemAdapter(
                createItem = { parent, type ->
                    when (type) {
                        // View type 3 gets a tips row with no selection handling. Every other type
                        // gets a selectable row wired to the toggle and click actions.
                        3 -> BatchItemTipsView(parent.context)
                            .apply {
                                layoutParams =
                                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                            }
                        else -> {
                            BatchItemView(parent.context, selectPositionAction, itemClickAction)
                                .apply {
                                    layoutParams =
                                        LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT
                                        )
                                }
                        }
                    }
                },
                diffCallback = BatchItemDiffer()
            )
            recyclerView!!.adapter = adapter

            contentLayout!!.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        return recyclerView!!
    }

    /**
     * Runs after the property initializers, so the nulls assigned above are not reset afterwards.
     */
    init {
        taskStatus = QuarkBatchUrlManager.BatchLinksStatus.LOADING
        contentLayout = LinearLayout(context)
        contentLayout!!.orientation = LinearLayout.VERTICAL
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The space bar starts hidden. showSpace only reveals it when called with forceShow, and
        // it is drawn above the content because it is added last.
        spaceView = ShareBatchSpace(context)
        spaceView!!.visibility = View.GONE
        val params =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                40f.dpToPx()
            )
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        addView(spaceView, params)
    }
}
