/*
 * Keeps per-tool display statistics for dynamic AI navigation tools and uses them to decide which
 * tool fills a slot and which placed tools stay visible. The state is shared across threads: a
 * copy-on-write list of records keyed by bizId, and a map from slot position to the key placed
 * there. loadFromStorage fills both once. recordPlacement, recordShown and recordExposure update
 * the counters, while pickToolToShow and selectVisibleTools read them. pruneToolList drops entries
 * whose tool is gone or returns true from isTop(), and saveToStorage writes copies of both
 * structures through DataService.
 */
package navigation.dynamictool

import com.uc.browser.DataService
import com.uc.util.base.thread.ThreadManager
import com.alrivik.feature.navigation.cms.data.HomePageAiToolData
import com.alrivik.feature.navigation.cms.model.AiToolNaviDynamicManager
import com.alrivik.feature.navigation.dynamic.DynamicToolsResult
import com.alrivik.feature.navigation.view.WidgetInfo
import app.navi.IntelligenceNaviHelper
import quark.novel.util.DateUtils2
import util.StringUtils2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object DynamicToolManager {

    /**
     * At most one record per bizId is expected, because findOrCreateRecord returns the first
     * match. The copy-on-write list lets loops iterate while other calls append.
     */
    private val toolRecords = CopyOnWriteArrayList<DynamicToolRecord>()
    // position -> tool key
    private var positionKeys: HashMap<Int, String?> = HashMap()
    /**
     * Set to true on the first loadFromStorage call, even if loading then throws, so storage is
     * read at most once per process.
     */
    private val loaded = AtomicBoolean(false)

    @JvmStatic
    fun saveToStorage() {
        // The persisted object gets fresh copies of the list and map, so later in-memory changes
        // do not alter what was handed to DataService.
        val persistence = DynamicToolManagerPersistence()
        persistence.dynamicAiToolItems = ArrayList(toolRecords)
        persistence.positionKeys = HashMap(positionKeys)
        DataService.save("ai_tool_dynamic", "ai_tool_data", persistence)
    }

    fun recordPlacement(position: Int, bizId: String?) {
        // Null or empty ids are ignored, so no record or position entry is created for them.
        if (bizId.isNullOrEmpty()) return
        val record = findOrCreateRecord(bizId)
        // A new placement restarts the show and exposure counters and only accumulates
        // placementCount.
        record.dailyShowCount = 0
        record.lastShowTime = 0L
        record.exposeCount = 0
        record.placementCount++
        positionKeys[position] = bizId
    }

    fun pickToolToShow(
        pageAiToolDataList: List<HomePageAiToolData>,
        ignoreList: List<String>
    ): HomePageAiToolData {
        // Callers must pass a non-empty list; the fallback on the last line of this method relies
        // on first().
        if (pageAiToolDataList.isEmpty()) {
            throw IllegalArgumentException("pageAiToolDataList must not be empty")
        }
        val list = pageAiToolDataList.toList()

        val snapshot = toolRecords.toList()
        val byId = snapshot.associateBy { it.bizId }

        var best: HomePageAiToolData? = null
        // Starting at -1 lets the first non-ignored item win whenever its exposeCount is 0 or
        // more.
        var bestExposeCount = -1
        var bestPlacementCount = -1

        for (item in list) {
            if (ignoreList.contains(item.key)) continue
            // An item without a stored record is scored with a newly constructed record's counter
            // values.
            val record = byId[item.key] ?: DynamicToolRecord()
            val exp = record.exposeCount
            val place = record.placementCount

            // prefer the highest expose count, tie-break by the lowest placement count
            if (exp < bestExposeCount) continue
            // Example: A(expose 2, place 3), B(2, 1), C(1, 0) gives A, then B replaces it with a
            // lower placement, then C is skipped, so B is returned. On equal counts the earlier
            // item is kept.
            if (exp == bestExposeCount && place >= bestPlacementCount) continue

            best = item
            bestExposeCount = exp
            bestPlacementCount = place
        }

        // If every item is in ignoreList, the first item is still returned, even though it is
        // ignored.
        return best ?: pageAiToolDataList.first()
    }

    fun recordShown(widgetInfo: List<WidgetInfo>) {
        if (!AiToolNaviDynamicManager.getInstance().isDynamicEnabled()) return
        if (IntelligenceNaviHelper.isNewStyleEnabled()) return
        val now = System.currentTimeMillis()
        for (info in widgetInfo) {
            if (info.isSticky) continue
            if (StringUtils2.isEmpty(info.getAiToolParentKey())) continue
            // Only non-sticky widgets with a non-empty parent key are counted.
            val record = findOrCreateRecord(info.bizId)
            // count each day at most once
            if (!DateUtils2.isSameDay(record.lastShowTime, now)) {
                record.dailyShowCount++
            }
            record.lastShowTime = now
        }
        // Runs even when no widget was counted.
        scheduleSave()
    }

    fun recordExposure(widgetInfo: WidgetInfo) {
        if (!AiToolNaviDynamicManager.getInstance().isDynamicEnabled()) return
        if (widgetInfo.isSticky) return
        // widgetInfo.bizId must be non-null, or the !! throws.
        val record = findOrCreateRecord(widgetInfo.bizId!!)
        record.exposeCount++
        record.dailyShowCount = 0
        scheduleSave()
    }

    fun selectVisibleTools(pageAiToolDataList: MutableList<HomePageAiToolData>, limit: Int): DynamicToolsResult {
        val bizMap = pageAiToolDataList.associateBy { it.key }
        val byId = toolRecords.associateBy { it.bizId }

        val limitedVisibleTools = LinkedHashMap<Int, HomePageAiToolData>()
        val dynamicOverflowTools = LinkedHashMap<Int, HomePageAiToolData>()
        val toRemove = mutableSetOf<HomePageAiToolData>()

        // Assigning null to an existing key inside this loop only replaces a value, so HashMap
        // iteration is not invalidated.
        positionKeys.forEach { (pos, key) ->
            if (key.isNullOrEmpty()) return@forEach
            val record = byId[key]
            val data = bizMap[key] ?: return@forEach

            // A tool stays visible only if it has a record, its position is at or beyond limit,
            // and its show limit is not reached. Positions below limit always fall through to the
            // reset branch.
            if (record != null && pos >= limit) {
                if (isWithinShowLimit(record)) {
                    // The set deduplicates, so the same data placed at two positions keeps only
                    // the first position.
                    if (toRemove.add(data)) {
                        limitedVisibleTools[pos] = data
                    }
                    return@forEach
                }
            }

            // no record, or the show limit is reached: reset the record and free this position
            dynamicOverflowTools[pos] = data
            record?.exposeCount = 0
            record?.dailyShowCount = 0
            record?.lastShowTime = 0L
            // The entry keeps its position key with a null value. Later loops skip it, and
            // pruneToolList removes it.
            positionKeys[pos] = null
        }

        if (toRemove.isNotEmpty()) {
            pageAiToolDataList.removeAll(toRemove)
        }

        return DynamicToolsResult(limitedVisibleTools, dynamicOverflowTools)
    }

    private fun isWithinShowLimit(record: DynamicToolRecord): Boolean {
        val maxShowDays = AiToolNaviDynamicManager.getInstance().getMaxShowDays()
        var showCount = record.dailyShowCount
        // a show from today is not counted against the limit
        if (DateUtils2.isSameDay(record.lastShowTime, System.currentTimeMillis())) {
            showCount--
        }
        // Example: with maxShowDays 3 and dailyShowCount 3, a last show today gives 2 < 3, which
        // is true; a last show yesterday gives 3 < 3, which is false.
        return showCount < maxShowDays
    }

    fun pruneToolList(pageAiToolDataList: List<HomePageAiToolData>) {
        val bizList = pageAiToolDataList.associateBy { it.key }
        // Deal with the local list
        val newToolList = mutableListOf<DynamicToolRecord>()
        // Keeps a record only if its tool is still in the list and that tool's isTop() returns
        // false.
        for (record in toolRecords) {
            val item = bizList[record.bizId]
            if (item == null || item.isTop()) continue
            newToolList.add(record)
        }
        // Deal with the position list
        val newPositionList = mutableMapOf<Int, String?>()
        positionKeys.forEach {
            val key = it.value
            if (key.isNullOrEmpty()) return@forEach
            val item = bizList[key]
            if (item == null || item.isTop()) return@forEach
            newPositionList[it.key] = key
        }
        // Both structures are rebuilt in local collections first, then swapped in with clear and
        // addAll.
        positionKeys.clear()
        positionKeys.putAll(newPositionList)

        toolRecords.clear()
        toolRecords.addAll(newToolList)
        IntelligenceNaviHelper.logDynamicAiTool("本地数据：${dumpRecords()}")
    }

    fun dumpRecords(): String {
        val sb = StringBuilder()
        for (toolRecord in toolRecords) {
            // Each record is wrapped in braces on its own line for the debug log above.
            sb.append("{").append(toolRecord.toString()).append("}\n")
        }
        return sb.toString()
    }

    @Synchronized
    fun scheduleSave() {
        // The method is synchronized on the object, so concurrent callers post one at a time to
        // the normal-priority thread.
        ThreadManager.post(ThreadManager.THREAD_NORMAL, WidgetStatManager())
    }

    fun loadFromStorage() {
        if (loaded.compareAndSet(false, true)) {
            try {
                val persistence = DataService.load(
                    "ai_tool_dynamic",
                    "ai_tool_data",
                    DynamicToolManagerPersistence::class.java
                )
                if (persistence.dynamicAiToolItems.isNotEmpty()) {
                    // Loaded records are appended after any records created before loading, so the
                    // same bizId can appear twice.
                    toolRecords.addAll(persistence.dynamicAiToolItems)
                }
                if (persistence.positionKeys != null && persistence.positionKeys.isNotEmpty()) {
                    // The loaded map replaces the current one only when it is non-empty. Any
                    // exception is swallowed, leaving the in-memory state as it was.
                    positionKeys = persistence.positionKeys
                }
            } catch (ignore: Exception) {
            }
        }
    }

    private fun findOrCreateRecord(bizId: String): DynamicToolRecord {
        // The scan runs over a snapshot, and a new record is appended only when no bizId matches.
        for (i in toolRecords.toList()) {
            if (i.bizId == bizId)
                return i
        }
        return DynamicToolRecord().also {
            it.bizId = bizId
            toolRecords.add(it)
        }
    }
}
