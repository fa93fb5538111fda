/*
 * Orders the AI tool list by pinning, weighted click count and last click time, and stores the
 * counts as JSON in ChatInputDataStore under the draft key "_tools_click_count". The stored counts
 * are read once per process into the companion: savedCounts is the list that clicks update and
 * save, and _cachedCounts is a copy taken at load time. Each instance copies that snapshot into
 * clickCounts in loadData. As a result, clicks recorded later change the stored data but not the
 * order of a model that is already loaded. Pins and counts are applied to items before each
 * notifyItemsChanged.
 */
package com.alrivik.chat_native.input.model

import android.content.Context
import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import aitool.AiToolDefaultModel
import app.data.source.DataSource2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class ChatAiToolPriorityModel(private val context: Context) : AiToolDefaultModel() {

    companion object {

        /**
         * Set even when parsing fails, so the draft is read at most once while this flag stays
         * true.
         */
        private var loaded = false

        /**
         * Shared by every instance; recordClick changes it under a lock on Companion and writes
         * the whole list back.
         */
        private var savedCounts : MutableList<ClickCount> = mutableListOf()

        private var _cachedCounts : MutableList<ClickCount> = mutableListOf()

        fun loadLocalClickCounts(context: Context) {
            if (loaded) {
                return
            }
            val json = ChatInputDataStore.getDraft(context, "_tools_click_count")
            if (!json.isNullOrEmpty()) {
                val list = try {
                    JSON.parseArray(json, ClickCount::class.java)
                } catch (e: Exception) {
                    ULog.e("ChatAiToolPriorityModel", "loadLocalClickCounts error: $e $json")
                    null
                }
                if (list != null) {
                    savedCounts = list
                    for (count in list) {
                        _cachedCounts.add(ClickCount(key = count.key, count = count.count, timestamp = count.timestamp))
                    }
                }
            }
            loaded = true
        }
    }

    /**
     * Sorts in descending order by isTop, then clickCount, then lastClickTime; only the sign of
     * the result matters. For example, with equal isTop, counts 5 and 3 put the 5 first, and equal
     * counts put the newer timestamp first.
     */
    class PriorityComparator : Comparator<AiToolItem> {
        override fun compare(o1: AiToolItem, o2: AiToolItem): Int {
            run {
                val comp = o2.isTop - o1.isTop
                if (comp != 0) {
                    return if (comp > 0) 3 else -1
                }
            }
            run {
                val comp = o2.clickCount - o1.clickCount
                if (comp != 0) {
                    return if (comp > 0) 2 else -2
                }
            }
            run {
                val comp = o2.lastClickTime - o1.lastClickTime
                if (comp != 0L) {
                    return if (comp > 0) 1 else -3
                }
            }
            return 0
        }
    }

    private val clickCounts : MutableList<ClickCount> = mutableListOf()

    private val topKeys : MutableSet<String> = mutableSetOf()

    override fun onDataListChanged(
        model: DataSource2<AiToolItem>,
        items: List<AiToolItem>
    ) {
        items.forEach {
            // Incoming items do not carry pin state, so keys pinned earlier through pinItem are
            // pinned again here.
            if (topKeys.contains(it.key)) it.isTop = Int.MAX_VALUE
        }
        updateItems(model, items, false)
        applyClickCounts()
        notifyItemsChanged()
        ULog.i("ChatAiToolPriorityModel", "onDataListChanged")
    }

    /**
     * 对外暴露的置顶接口，置顶 key 对应的 item
     */
    override fun pinItem(key : String){
        topKeys.add(key)
        val matchedList = items.filter { it.key == key }
        if (matchedList.isNotEmpty()) {
            // When several items share the key, only the last one is pinned now, but the key is
            // remembered for later lists.
            matchedList.last().isTop = Int.MAX_VALUE
        }
        applyClickCounts()
        notifyItemsChanged()
    }

    override fun onItemClick(data: Any) {
        val item = data as AiToolItem
        MainScope().launch(Dispatchers.IO) {
            // Clicks are recorded off the main thread, and the shared lock keeps concurrent clicks
            // from interleaving their updates and saves.
            synchronized(Companion) { recordClick(item) }
        }
    }

    private fun recordClick(item: AiToolItem) {
        // 只统计不可选中或已被选中的工具，计数按 clickCountSortScale 加权
        if (!item.isSelectable || item.isSelected) {
            val count = savedCounts.find { it.key == item.key }
            if (count != null) {
                // The weight is truncated to an Int. With clickCountSortScale 2.0 a click adds 2,
                // and with 0.5 it adds 0. A weight of 0 or less also stores timestamp 0.
                count.count = count.count + (1 * item.clickCountSortScale).toInt()
                count.timestamp = if (item.clickCountSortScale > 0f) System.currentTimeMillis() else 0L
            } else {
                savedCounts.add(
                    ClickCount(
                        key = item.key,
                        count = (1 * item.clickCountSortScale).toInt(),
                        timestamp = if (item.clickCountSortScale > 0f) System.currentTimeMillis() else 0L
                    )
                )
            }
            saveClickCounts()
            ChatInputDataStore.updateLastClickTime(context)
        }
    }

    private fun saveClickCounts() {
        val json = JSON.toJSONString(savedCounts)
        ChatInputDataStore.saveDraft(context, "_tools_click_count", json)
    }

    override fun loadData() {

        super.loadData()

        // The companion state is loaded only after the superclass loadData has run, and before the
        // counts are applied.
        loadLocalClickCounts(context)

        if (_cachedCounts.isNotEmpty()) {
            for (count in _cachedCounts) {
                clickCounts.add(ClickCount(key = count.key, count = count.count, timestamp = count.timestamp))
            }
        }

        applyClickCounts()
        notifyItemsChanged()
    }

    private fun applyClickCounts() {

        // While expired, counts are not applied; pinned items move up and the rest keep their order.
        if (ChatInputDataStore.isItemClickExpired(context)) {
            items.sortWith(compareByDescending { it.isTop })
            return
        }

        val clickCountMap = buildMap {
            clickCounts.forEach {
                // If a key appears more than once, the later entry wins.
                put(it.key, it)
            }
        }
        items.forEach {
            // Items with no record get 0 and 0L, so they sort below every item with a positive
            // count or timestamp.
            it.clickCount = clickCountMap[it.key]?.count ?: 0
            it.lastClickTime = clickCountMap[it.key]?.timestamp ?: 0L
        }

        items.sortWith(PriorityComparator())
    }

}
