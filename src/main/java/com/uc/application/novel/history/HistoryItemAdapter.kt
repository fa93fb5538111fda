/*
 * Feeds reading-history records into a RecyclerView and picks a book row or a data-type row for
 * each record. It reports a click event, and an exposure event once per position, through
 * EventService. The adapter keeps its own copy of the records. appendData and refreshData compute
 * a DiffUtil result on Dispatchers.Default, dispatch it, and only then replace that copy. Book
 * rows report display changes back through notifyItemStat, which sets hasDisplayed on matching
 * records so later binds read the updated flag. Rows register as skin listeners on attach and
 * unregister on detach, and setExtras supplies parameters added to every event.
 */
package com.uc.application.novel.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.norveza.platform.skin.SkinHelper
import app.service.api.EventService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import locator.ServiceLocator
import stat.ParamsBuilder
import stat.StatUtils

class HistoryItemAdapter(
    context: Context,
    dataList: List<LocalBookHistoryModel>,
    private var selectable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holder for a plain TextView, created for any view type other than 1 or 2; getItemViewType
     * only yields such a type (-1) for a position with no record.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 二选一，记录精确位置的可见记录或记录全局
    enum class NotifyStat {
        // 只影响位置变化的
        POS_CHANGE,
        // 影响全局的，如刷新数据
        REFRESH
    }

    companion object {
        /**
         * Builds the click event from the record's ids, type and name plus the adapter's extras,
         * appends common parameters, and sends nothing when no EventService is registered.
         */
        fun reportBookClick(bookInfo: LocalBookHistoryModel, adapter: HistoryItemAdapter, view: View) {
            ServiceLocator.get(EventService::class.java)?.let { service ->
                val params = ParamsBuilder().apply {
                    put("book_id", bookInfo.bookId)
                    put("source_book_id", bookInfo.sourceBookIdOrBookId())
                    put("chapter_id", bookInfo.chapterId)
                    put("book_type", bookInfo.bookType)
                    put("book_name", bookInfo.bookName)
                    put("spmB", "kknovehistory")
                    put("spmC", "history")
                    put("spmD", "click")
                    putAll(adapter.extras)
                }.build()
                StatUtils.appendCommonParams(params)
                service.trackClick(
                    "page_a2s0k_readhistory",
                    "page_a2s0k_readhistory",
                    "fiction_click",
                    params
                )
            }
        }

        /**
         * POS_CHANGE marks the record at pos and the passed item, then redraws only that row; any
         * other state marks every record whose sourceBookIdOrBookId matches the item's and redraws
         * the whole list, so every row of that book picks up the flag.
         */
        fun notifyItemStat(self: HistoryItemAdapter, pos: Int, item: LocalBookHistoryModel, state: NotifyStat) {
            when (state) {
                NotifyStat.POS_CHANGE -> {
                    // getOrNull skips an out-of-range pos, e.g. after the list has shrunk, while
                    // the passed item below is still marked.
                    self.dataList.getOrNull(pos)?.apply {
                        // 和数据源共享引用，一起改可以防止后续取不准
                        hasDisplayed = true
                    }
                    item.hasDisplayed = true
                    self.notifyItemChanged(pos)
                }
                else -> {
                    self.dataList.forEach {
                        if (item.sourceBookIdOrBookId() == it.sourceBookIdOrBookId()) {
                            it.hasDisplayed = true
                        }
                    }
                    self.notifyDataSetChanged()
                }
            }
        }
    }

    // 数据列表
    private val dataList = mutableListOf<LocalBookHistoryModel>()
    // 已曝光过的位置，避免曝光重复上报，位置----是否已曝光上报
    private val displayedPositions = mutableMapOf<Int, Boolean>()
    private val useDiffUtil = true

    /**
     * Runs after dataList is created because property initializers and init blocks execute in
     * source order.
     */
    init {
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Maps itemType "history_book" to 1 and anything else to 2; -1 is returned only for a position
     * outside the list.
     */
    override fun getItemViewType(position: Int): Int {
        val dataItem = dataList.getOrNull(position) ?: return -1
        return if (dataItem.itemType == "history_book") {
            1
        } else {
            2
        }
    }

    // 将数据源传给列表条目做初始化使用
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener captures this record, so a recycled holder that is rebound reports the
        // record of its new position.
        val bookInfo = dataList.getOrNull(position) ?: return
        val itemClickListener = View.OnClickListener { view ->
            reportBookClick(bookInfo, this@HistoryItemAdapter, view)
        }

        when  (holder) {
            is HistoryBookItemViewHolder -> {

                // The callback receives the holder's NotifyStat together with the position
                // captured at bind time.
                holder.bind(bookInfo, itemClickListener) { stat ->
                    notifyItemStat(this@HistoryItemAdapter, position, bookInfo, stat)
                }
            }
            is HistoryItemViewHolder -> {
                holder.bindData(bookInfo)
            }
        }

        // 每个位置只上报一次曝光
        if (displayedPositions.containsKey(position) && displayedPositions[position] != false) {
            return
        }

        ServiceLocator.get(EventService::class.java)?.let { service ->
            val params = ParamsBuilder().apply {
                put("book_id", bookInfo.bookId)
                put("source_book_id", bookInfo.sourceBookIdOrBookId())
                put("chapter_id", bookInfo.chapterId)
                put("book_type", bookInfo.bookType)
                put("book_name", bookInfo.bookName)
                put("spmB", "kknovehistory")
                put("spmC", "history")
                put("spmD", "fiction")
                putAll(extras)
            }.build()
            StatUtils.appendCommonParams(params)
            service.trackExposure(
                "page_a2s0k_readhistory",
                "page_a2s0k_readhistory",
                "fiction_display",
                params
            )
        }

        displayedPositions[position] = true
    }

    /**
     * Type 1 holders receive the extras current at creation; holders created before setExtras keep
     * the earlier map.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.bookshelf_history_page_item, parent, false) as ViewGroup
            HistoryBookItemViewHolder(itemView, selectable, extras)
        } else if (viewType == 2) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.bookshelf_history_data_type_page_item, parent, false) as ViewGroup
            HistoryItemViewHolder(itemView, selectable)
        } else {
            return EmptyViewHolder(
                TextView(parent.context).apply {
                    text = "暂无更多数据..."
                }
            )
        }
    }

    /**
     * Only attached rows stay registered as skin listeners; each row also reapplies its colours on
     * attach, so a skin change made while it was off screen shows up.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is HistoryBookItemViewHolder -> {
                SkinHelper.registerSkinListener(holder.itemView.context, holder)
                holder.applyTheme()
            }
            is HistoryItemViewHolder -> {
                holder.refreshBackground()
                SkinHelper.registerSkinListener(holder.itemView.context, holder)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        when (holder) {
            is HistoryBookItemViewHolder -> {
                SkinHelper.unregisterSkinListener(holder.itemView.context, holder)
                holder.applyTheme()
            }
            is HistoryItemViewHolder -> {
                holder.refreshBackground()
                SkinHelper.unregisterSkinListener(holder.itemView.context, holder)
            }
        }
    }

    suspend fun appendData(newData: List<LocalBookHistoryModel>) {
        if (!useDiffUtil) {
            val newList = ArrayList(dataList)
            newList.addAll(newData)

            dataList.clear()
            dataList.addAll(newList)

            notifyDataSetChanged()
            return
        }

        // oldData is the same list as dataList, so it must not be cleared until calculateDiff
        // returns; newList holds the old records followed by newData, e.g. 3 old plus 2 new gives
        // 5.
        val oldData = dataList
        val newList = ArrayList(dataList)
        val diffCallback = withContext(Dispatchers.Default) {
            newList.addAll(newData)
            DiffUtil.calculateDiff(BookHistoryDiffCallback(oldData, newList))
        }
        // withContext has returned to the caller's dispatcher here, so the updates are dispatched
        // from there.
        diffCallback.dispatchUpdatesTo(this@HistoryItemAdapter)

        dataList.clear()
        dataList.addAll(newList)
    }

    /**
     * Leaves displayedPositions untouched, so positions already reported stay reported after the
     * clear.
     */
    fun clearData() {
        dataList.clear()

        notifyDataSetChanged()
    }

    suspend fun refreshData(newData: List<LocalBookHistoryModel>) {
        if (!useDiffUtil) {
            dataList.clear()
            dataList.addAll(newData)

            notifyDataSetChanged()
            return
        }

        val oldData = dataList
        // The diff compares the held list with newData directly; newData is then copied into
        // dataList, so the adapter does not keep the caller's list.
        val diffCallback = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(BookHistoryDiffCallback(oldData, newData))
        }
        diffCallback.dispatchUpdatesTo(this@HistoryItemAdapter)

        dataList.clear()
        dataList.addAll(newData)
    }

    // 额外所需数据
    private var extras: Map<String, String>? = null

    /**
     * Replaces the map used by later click and exposure events; holders created earlier keep the
     * map they received.
     */
    fun setExtras(extras: Map<String, String>?) {
        this.extras = extras
    }
}
