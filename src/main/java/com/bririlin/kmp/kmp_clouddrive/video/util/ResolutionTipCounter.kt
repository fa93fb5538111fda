/*
 * Caps how many times a day resolution tips are shown. Per-day counts are kept as JSON strings in
 * CacheStorageType and compared with limits from CMS. The increment methods add one to today's
 * count, and the canShow methods compare that count with a limit. A limit therefore only takes
 * effect once shown tips are recorded through the increments. AI tips share one day map, while
 * other tips keep one day map per resolution name.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.utils.Clock
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import app.bridge4.DateFormatter
import jsonutil.JsonUtils
import storage.CacheStorageType

object ResolutionTipCounter {
    /**
     * Each limit is fetched from CMS once, on first use, and then kept for the life of the object.
     * The public get functions below query CMS on every call.
     */
    @get:JvmName("svipResolutionToastCountLimit")
    private val svipResolutionToastCount by lazy { getSvipResolutionToastCount() }
    @get:JvmName("svipDolbyToastCountLimit")
    private val svipDolbyToastCount by lazy { getSvipDolbyToastCount() }
    @get:JvmName("svipOriginalToastCountLimit")
    private val svipOriginalToastCount by lazy { getSvipOriginalToastCount() }
    @get:JvmName("svipAiToastCountLimit")
    private val svipAiToastCount by lazy { getSvipAiToastCount() }
    @get:JvmName("svipRawToastCountLimit")
    private val svipRawToastCount by lazy { getSvipRawToastCount() }
    /**
     * Written by incrementResolutionTipCount and read by canShowResolutionTip.
     */
    private const val playTipCountKey = "show_start_play_resolution_tip_count"

    @get:JvmName("aiResolutionToastCountLimit")
    private val aiResolutionToastCount by lazy {
        getAiResolutionToastCount()
    }
    /**
     * Read by canShowAiTip and written by incrementPlayTipCount.
     */
    private const val aiTipCountKey = "show_start_ai_resolution_tip_count"

    @JvmStatic
    fun getAiResolutionToastCount(): Int {
        return CMSServiceUtil.getParamInt("cms_ai_resolution_toast_count", 3)
    }

    @JvmStatic
    fun getSvipResolutionToastCount(): Int {
        return CMSServiceUtil.getParamInt("cms_svip_resolution_toast_count", 1)
    }

    @JvmStatic
    fun getSvipDolbyToastCount(): Int {
        return CMSServiceUtil.getParamInt("cms_svip_dolby_toast_count", 3)
    }

    @JvmStatic
    fun getSvipOriginalToastCount(): Int {
        return CMSServiceUtil.getParamInt("cms_svip_yuancai_toast_count", 3)
    }

    @JvmStatic
    fun getSvipAiToastCount(): Int {
        return CMSServiceUtil.getParamInt("cms_svip_ai_toast_count", 1)
    }

    @JvmStatic
    fun getSvipRawToastCount(): Int {
        return CMSServiceUtil.getParamInt("cms_svip_raw_toast_count", 1)
    }


    // Stored as a JSON map of yyyyMMdd -> count.
    fun incrementPlayTipCount() {
        // Writes under aiTipCountKey, so each call counts toward the limit that canShowAiTip
        // checks.
        val param = CacheStorageType.get(aiTipCountKey, "")
        // A new date gives a new key, which starts a fresh count. Entries for earlier days stay in
        // the stored map.
        val tsDate = DateFormatter().format("yyyyMMdd", Clock.current().millis());
        val map = (if (param.isEmpty()) {
            hashMapOf()
        } else {
            JsonUtils.parseMap(param)
        }).toMutableMap()
        // If today's entry holds 2, it becomes 3. With no entry for today, the count starts at 1.
        if (map.containsKey(tsDate)) {
            map.put(tsDate, Tools.parseInt(map[tsDate]) + 1)
        } else {
            map.put(tsDate, 1)
        }
        CacheStorageType.put(aiTipCountKey, JsonUtils.toJson(map))
    }

    // Stored as a JSON map of resolution name -> (yyyyMMdd -> count).
    fun incrementResolutionTipCount(resolution: Resolution?) {
        // A null resolution is never recorded, and canShowResolutionTip always allows one.
        if (resolution == null) return
        val param = CacheStorageType.get(playTipCountKey, "")
        val tsDate = DateFormatter().format("yyyyMMdd", Clock.current().millis());
        // Every resolution with a null name shares a single entry.
        val name = resolution.name ?: ""
        val map = (if (param.isEmpty()) {
            hashMapOf()
        } else {
            JsonUtils.parseMap(param)
        }).toMutableMap()
        // A name seen for the first time gets a new day map, which is put into the outer map
        // before counting so that toJson below writes it.
        val dayMap = (map[name] as? MutableMap<String, Any?>)
            ?: mutableMapOf<String, Any?>().also { map[name] = it }
        val count = dayMap[tsDate] as? Int ?: 0
        dayMap[tsDate] = count + 1
        CacheStorageType.put(playTipCountKey, JsonUtils.toJson(map))
    }

    /**
     * Allows the tip when nothing is stored or today has no entry. Otherwise, with a limit of 3,
     * counts 0 to 2 allow it and a count of 3 blocks it.
     */
    fun canShowAiTip(): Boolean {
        val param = CacheStorageType.get(aiTipCountKey, "")
        if (param.isNotEmpty()) {
            val tsDate = DateFormatter().format("yyyyMMdd", Clock.current().millis());
            val map = JsonUtils.parseMap(param)
            if (map.containsKey(tsDate)) {
                val count = Tools.parseInt(map[tsDate])
                return count < aiResolutionToastCount
            }
        }
        return true
    }

    fun canShowResolutionTip(resolution: Resolution?): Boolean {
        if (resolution == null) return true
        val param = CacheStorageType.get(playTipCountKey, "")
        if (param.isNotEmpty()) {
            val tsDate = DateFormatter().format("yyyyMMdd", Clock.current().millis());
            val map = JsonUtils.parseMap(param)
            val name = resolution.name ?: ""
            if (map.containsKey(name)) {
                // An entry that is not a map counts as empty, so the tip is allowed.
                val dayMap = map[name] as? Map<String, Any?> ?: emptyMap()
                if (dayMap.containsKey(tsDate)) {
                    val count = dayMap[tsDate] as? Int ?: 0
                    // Daily limit depends on the resolution type.
                    val maxCount = when (resolution.name) {
                        "ai" -> svipAiToastCount
                        "dolby_vision" -> if (resolution.isDolbyVisionCompat()) svipOriginalToastCount else svipDolbyToastCount
                        "raw" -> svipRawToastCount
                        else -> svipResolutionToastCount
                    }
                    // For example, a raw tip with a limit of 1 is allowed at count 0 and refused
                    // at count 1. dolby_vision uses svipOriginalToastCount only when
                    // isDolbyVisionCompat is true.
                    return count < maxCount
                }
            }
        }
        // Reached when this name or today has no record, so the first check of each day returns
        // true whatever the limit.
        return true
    }
}
