/*
 * Reports cache-cleaning page activity as analytics. Most report methods build a string map and
 * pass it to StatAgent.onEvent together with one of the prebuilt StatEvent descriptors.
 * reportCacheScan instead feeds scan sizes into spans built from the shared cacheCleanTrace. Every
 * map starts from getPublicArgs2, then takes the caller's extra map, then the method's own keys,
 * so a later entry replaces an earlier one with the same key. The object keeps no mutable state,
 * and its fields are built once, when the object is first used.
 */
package app.cache.clean

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import android.util.Log
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import appcontext.AppContextHolder
import app.filetype.MemoryInfo
import com.efs.tracing.SpanStatus
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.feature.clouddrive.CloudDriveStats

object CacheCleanStats {

    /**
     * Built once and shared by both spans in reportCacheScan; run returns the result of its last
     * call, a(), so that is what gets stored.
     */
    private val cacheCleanTrace: p_2 = t_2.a()
        .c("cd_cache_clean_trace")
        .run {
            c(
                s_2().apply {
                    f = true
                    b = "YOUR_TRACE_BID"
                    d = 1.0
                }
            )
            a()
        }

    /**
     * Each descriptor pairs a page and event name with a four-part string from StrUtil.concat4 and
     * the tag clouddrive, and the same instance is reused on every report.
     */
    private val pageShowEvent = StatEvent.of(
        "page_cleaning", "page_cleaning_show",
        StrUtil.concat4("a2s0k", "cleaning", "0", "0"), "clouddrive"
    )
    private val sizeCountEvent = StatEvent.of(
        "page_cleaning", "size_count",
        StrUtil.concat4("a2s0k", "cleaning", "size", "count"), "clouddrive"
    )
    private val cleanClickEvent = StatEvent.of(
        "page_cleaning", "clean_click",
        StrUtil.concat4("a2s0k", "cleaning", "clean", "click"), "clouddrive"
    )
    private val cleanResultEvent = StatEvent.of(
        "page_cleaning", "clean_result",
        StrUtil.concat4("a2s0k", "cleaning", "clean", "result"), "clouddrive"
    )
    private val manageClickEvent = StatEvent.of(
        "page_cleaning", "manage_click",
        StrUtil.concat4("a2s0k", "cleaning", "manage", "click"), "clouddrive"
    )
    private val manageResultEvent = StatEvent.of(
        "page_cleaning", "manage_result",
        StrUtil.concat4("a2s0k", "cleaning", "manage", "result"), "clouddrive"
    )

    private val cacheSelectClickEvent = StatEvent.of(
        "page_cleaning", "cache_select_click",
        StrUtil.concat4("a2s0k", "cleaning", "cache_select", "click"), "clouddrive"
    )

    private val cacheUnselectClickEvent = StatEvent.of(
        "page_cleaning", "cache_unselect_click",
        StrUtil.concat4("a2s0k", "cleaning", "cache_unselect", "click"), "clouddrive"
    )

    private val cleanPermissionPopShowEvent = StatEvent.of(
        "Page_set_common", "clean_permission_pop_show",
        StrUtil.concat4("a2s0k", "9101876", "clean_permission_pop", "show"), "clouddrive"
    )

    /**
     * Kotlin's Map.plus returns a new map, so the map returned here is not changed by the report
     * methods that extend it.
     */
    private fun getPublicArgs2(): HashMap<String, String> {
        return CloudDriveStats.getPublicArgs()
    }

    @JvmStatic
    fun reportCacheScan(cleanerData: CleanerExpandedData, indAvg0: Long) {
        // A null scan list returns here, before either span is built, even when sizeRankList has
        // entries.
        val list = cleanerData.list ?: return
        // find stops at the first entry of each type code, so a later duplicate of a type is
        // ignored; a missing type or a null size gives 0L.
        val audioSize = list.find { it.type == 27 }?.size ?: 0L
        val videoSize = list.find { it.type == 28 }?.size ?: 0L
        val imageThumbnailSize = list.find { it.type == 29 }?.size ?: 0L
        val insufficientUseSize = list.find { it.type == 30 }?.size ?: 0L
        val appCacheSize = list.find { it.type == 31 }?.size ?: 0L
        val qqAppCacheSize = list.find { it.type == 32 }?.size ?: 0L

        val spanBuilder = l_2("cache_scan_statistics", cacheCleanTrace)
        spanBuilder.c()
        val span = spanBuilder.k()

        // indAvg0 goes out unchanged; the ranking span below reuses the key names indavg_0 to
        // indavg_9 for its own values, but on a separate span.
        span.i("indavg_0", indAvg0)

        // Size of the app's own data directory, available from API 26 on
        val context = AppContextHolder.getContext()
        val dataBytes: Long
        // StorageStatsManager needs API 26 (O), and without a context there is nothing to query,
        // so both cases send 0.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager?
            val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager?
            dataBytes = try {
                // Any exception in this block, including a null manager hitting !!, is caught
                // below and turns into 0L instead of ending the report.
                val uuid = storageManager!!.getUuidForPath(context.dataDir)
                // Stays -1 when reading applicationInfo throws, and the query is still made with
                // that value.
                var uid = -1
                try {
                    uid = context.applicationInfo.uid
                } catch (e: Exception) {
                }
                storageStatsManager!!.queryStatsForUid(uuid, uid).dataBytes
            } catch (e: Exception) {
                Log.e("InAppCacheManager", "getAppDataSize: ", e)
                0L
            }
        } else {
            dataBytes = 0L
        }

        span.i("indavg_1", dataBytes)
        span.i("indavg_2", MemoryInfo.getUsedSize())
        span.i("indavg_3", MemoryInfo.getTotalSize())
        span.i("indavg_4", audioSize)
        span.i("indavg_5", videoSize)
        span.i("indavg_6", imageThumbnailSize)
        span.i("indavg_7", insufficientUseSize)
        span.i("indavg_8", appCacheSize)
        span.i("indavg_9", qqAppCacheSize)
        // Always sent as 0, whatever the scan found.
        span.i("indavg_10", 0)
        // Status ok with an empty message is set on every scan, even when every size fell back to
        // 0.
        span.l(SpanStatus.SpanStatusCode.ok, "")
        span.b()

        val sizeRankList = cleanerData.sizeRankList

        // A null or empty ranking list produces no second span.
        if (!sizeRankList.isNullOrEmpty()) {

            val rankSpanBuilder = l_2("cache_scan_file_ranking", cacheCleanTrace)
            rankSpanBuilder.c()
            val rankSpan = rankSpanBuilder.k()

            // Caps the count at ten: with 3 entries only dim_0 to dim_2 and indavg_0 to indavg_2
            // are set, and with 25 entries everything from index 10 on is dropped.
            val rankTop10 = minOf(sizeRankList.size, 10)
            for (i in 0 until rankTop10) {
                val item = sizeRankList[i]
                // A null name is sent as unknown, so each of the first ten entries still gets its
                // dim key.
                val itemName = item.name ?: "unknown"
                rankSpan.i("dim_$i", itemName)
                rankSpan.i("indavg_$i", item.size)
            }
            rankSpan.l(SpanStatus.SpanStatusCode.ok, "")
            rankSpan.b()

        }
    }

    /**
     * Uses event id 2001, where the click reports use 2101 and the result and size reports use
     * 19999; it adds no keys of its own.
     */
    fun reportPageShow(extra: Map<String, String>) {
        val statMap = getPublicArgs2().plus(extra)
        StatAgent.onEvent(2001, pageShowEvent, statMap)
    }

    /**
     * cacheSize is sent as its decimal string, so 1048576L becomes "1048576"; contentMap is added
     * last, so a cache_size or cache_content key in extra is overwritten.
     */
    fun reportCacheSelectClick(cacheSize: Long, cacheContent: String, extra: Map<String, String> = mapOf()) {
        val contentMap = mutableMapOf<String,String>()
        contentMap["cache_size"] = "$cacheSize"
        contentMap["cache_content"] = cacheContent

        val statMap = getPublicArgs2().plus(extra).plus(contentMap)

        StatAgent.onEvent(2101, cacheSelectClickEvent, statMap)
    }

    /**
     * Same keys and event id as reportCacheSelectClick; only the descriptor differs, so the two
     * are told apart by the event and not by the map.
     */
    fun reportCacheUnselectClick(cacheSize: Long, cacheContent: String, extra: Map<String, String> = mapOf()) {
        val contentMap = mutableMapOf<String,String>()
        contentMap["cache_size"] = "$cacheSize"
        contentMap["cache_content"] = cacheContent

        val statMap = getPublicArgs2().plus(extra).plus(contentMap)

        StatAgent.onEvent(2101, cacheUnselectClickEvent, statMap)
    }

    /**
     * clean_size and clean_content from contentMap override the same keys if the caller passes
     * them in extra.
     */
    fun reportCleanClick(cleanSize: Long, cleanContent: String, extra: Map<String, String> = mapOf()) {
        val contentMap = mutableMapOf<String,String>()
        contentMap["clean_size"] = "$cleanSize"
        contentMap["clean_content"] = cleanContent

        val statMap = getPublicArgs2().plus(extra).plus(contentMap)

        StatAgent.onEvent(2101, cleanClickEvent, statMap)
    }

    /**
     * result is sent as "1" or "0" rather than true or false; every other value goes out as a
     * decimal string with no unit conversion.
     */
    fun reportCleanResult(
        totalSizeBefore: Long,
        totalSizeAfter: Long,
        cleanSize: Long,
        consumptionTime: Long,
        result: Boolean,
        extra: Map<String, String> = mapOf()
    ) {

        val contentMap = mutableMapOf<String,String>()
        contentMap["clouddrive_total_size_before"] = "$totalSizeBefore"
        contentMap["clouddrive_total_size_after"] = "$totalSizeAfter"
        contentMap["clean_size"] = "$cleanSize"
        contentMap["consumption_time"] = "$consumptionTime"
        contentMap["result"] = if (result) "1" else "0"

        val statMap = getPublicArgs2().plus(extra).plus(contentMap)

        StatAgent.onEvent(19999, cleanResultEvent, statMap)
    }

    fun reportManageClick(manageContent: String, extra: Map<String, String> = mapOf()) {
        val contentMap = mutableMapOf<String,String>()
        contentMap["manage_content"] = manageContent

        val statMap = getPublicArgs2().plus(extra).plus(contentMap)

        StatAgent.onEvent(2101, manageClickEvent, statMap)
    }

    /**
     * Shares the before, after and clean_size keys with reportCleanResult and adds
     * clean_size_single and manage_content; both use id 19999 and differ only by descriptor.
     */
    fun reportManageResult(
        totalSizeBefore: Long,
        totalSizeAfter: Long,
        cleanSize: Long,
        cleanSizeSingle: Long,
        manageContent: String,
        extra: Map<String, String> = mapOf()
    ) {

        val contentMap = mutableMapOf<String,String>()
        contentMap["clouddrive_total_size_before"] = "$totalSizeBefore"
        contentMap["clouddrive_total_size_after"] = "$totalSizeAfter"
        contentMap["clean_size_single"] = "$cleanSizeSingle"
        contentMap["manage_content"] = manageContent
        contentMap["clean_size"] = "$cleanSize"

        val statMap = getPublicArgs2().plus(extra).plus(contentMap)

        StatAgent.onEvent(19999, manageResultEvent, statMap)
    }

    /**
     * The ten sizes are sent exactly as given, with no check that the parts add up to the totals
     * or that any value is non-negative.
     */
    fun reportSizeCount(
        clouddriveTotalSize: Long,
        phoneUsedSize: Long,
        phoneTotalSize: Long,
        cacheTotalSize: Long,
        audioVideoSize: Long,
        docPreviewSize: Long,
        imageThumbnailSize: Long,
        mineDownloadSize: Long,
        otherDownloadSize: Long,
        requiredDocumentSize: Long,
        extra: Map<String, String> = mapOf()
    ) {

        val contentMap = mutableMapOf<String,String>()
        contentMap["clouddrive_total_size"] = "$clouddriveTotalSize"
        contentMap["phone_used_size"] = "$phoneUsedSize"
        contentMap["phone_total_size"] = "$phoneTotalSize"
        contentMap["cache_total_size"] = "$cacheTotalSize"
        contentMap["audio_video_size"] = "$audioVideoSize"
        contentMap["doc_preview_size"] = "$docPreviewSize"
        contentMap["image_thumbnail_size"] = "$imageThumbnailSize"
        contentMap["mine_download_size"] = "$mineDownloadSize"
        contentMap["other_download_size"] = "$otherDownloadSize"
        contentMap["required_document_size"] = "$requiredDocumentSize"

        val statMap = getPublicArgs2().plus(extra).plus(contentMap)

        StatAgent.onEvent(19999, sizeCountEvent, statMap)
    }

}
