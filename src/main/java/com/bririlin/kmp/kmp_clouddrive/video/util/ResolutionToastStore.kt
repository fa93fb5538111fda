/*
 * Limits how often resolution tips show each day by keeping per-day counters as JSON strings in
 * EventTracker.Analytics storage. There are two stores: one keyed by resolution name and then by
 * date, and a flat date-keyed one for the AI tip. Callers check shouldShowResolutionTip or
 * shouldShowAiResolutionTip before showing a tip, then call recordResolutionTipShown or
 * recordPlayResolutionTipShown after showing it. Each pair shares one storage key. The limits are
 * read from CMS once, lazily, with built-in defaults.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import app.bridge4.DateFormatter
import jsonutil.JsonParser
import tracker.AnalyticsKey
import tracker.EventTracker

/**
 * Resolution toast显示次数管理
 * 
 * 限制各种提示的显示次数，避免重复提示骚扰用户
 * 
 * 按类型独立计数（每天，CMS 未配置时的默认次数）：
 * - SVIP 画质：最多显示1次
 * - 杜比：最多显示3次
 * - 原彩：最多显示3次
 * - AI画质：最多显示1次
 * - Raw：最多显示1次
 */
object ResolutionToastStore {
    
    // 从 CMS 配置读取各类型提示次数，CMS 没有配置时使用默认值
    @get:JvmName("svipResolutionToastCountLimit")
    private val svipResolutionToastCount by lazy {
        // Each limit is read from CMS on first use, with the second argument as the default; later
        // CMS changes are not picked up while this object lives.
        CMSServiceUtil.getParamInt("cms_svip_resolution_toast_count", 1)
    }
    @get:JvmName("svipDolbyToastCountLimit")
    private val svipDolbyToastCount by lazy {
        CMSServiceUtil.getParamInt("cms_svip_dolby_toast_count", 3)
    }
    @get:JvmName("svipYuancaiToastCountLimit")
    private val svipYuancaiToastCount by lazy {
        CMSServiceUtil.getParamInt("cms_svip_yuancai_toast_count", 3)
    }
    @get:JvmName("svipAiToastCountLimit")
    private val svipAiToastCount by lazy {
        CMSServiceUtil.getParamInt("cms_svip_ai_toast_count", 1)
    }
    @get:JvmName("svipRawToastCountLimit")
    private val svipRawToastCount by lazy {
        CMSServiceUtil.getParamInt("cms_svip_raw_toast_count", 1)
    }
    
    /**
     * 播放器画质 toast 统计(非ai)
     * [shouldShowResolutionTip]
     * [recordResolutionTipShown]
     */
    private val playResolutionTipKey = "show_start_play_resolution_tip_count"
    
    /**
     * 获取AI画质提示次数（从CMS配置读取）
     */
    @get:JvmName("aiResolutionToastCountLimit")
    private val aiResolutionToastCount by lazy {
        CMSServiceUtil.getParamInt("cms_ai_resolution_toast_count", 3)
    }

    /**
     * 播放器画质 toast 统计(ai)
     * @see ResolutionToastStore.shouldShowAiResolutionTip
     * @see ResolutionToastStore.recordPlayResolutionTipShown
     */
    private val aiResolutionTipKey = "show_start_ai_resolution_tip_count"
    
    /**
     * 判断是否应该显示画质提示
     * 
     * @param resolution 画质信息
     * @return 是否应该显示提示
     */
    fun shouldShowResolutionTip(resolution: Resolution?): Boolean {
        // A null resolution is never recorded, so the tip is always allowed for it.
        if (resolution == null) return true

        // The stored value is JSON mapping resolution name to a map of yyyyMMdd date to count. If
        // the string is empty or today's entry is missing, no tip has been counted today and the
        // method falls through to true.
        val tips = EventTracker.Analytics.getString(
            AnalyticsKey.DEFAULT,
            playResolutionTipKey,
            ""
        )

        if (tips.isNotEmpty()) {
            val formattedDate = DateFormatter().format("yyyyMMdd", Clock2.current().currentTimeMillis())
            val storeMap = JsonParser.parse(tips)
            // A null name is looked up under the empty string, which is the same key
            // recordResolutionTipShown writes for it.
            if(storeMap.containsKey(resolution.name.orEmpty())){
                val resolutionCount = storeMap[resolution.name.orEmpty()] as? Map<String, Any> ?: emptyMap()
                if (resolutionCount.containsKey(formattedDate)) {
                    val count = resolutionCount[formattedDate] as? Int ?: 0
                    // Example: dolby_vision with isDolbyVisionCompat and a stored count of 2
                    // checks 2 < svipYuancaiToastCount (default 3) and shows the tip; at 3 it
                    // stops until the date changes. The "ai" name uses svipAiToastCount here, not
                    // aiResolutionToastCount.
                    when (resolution.name) {
                        "dolby_vision" -> {
                            // 杜比/原彩分别计数
                            return if (resolution.isDolbyVisionCompat) {
                                count < svipYuancaiToastCount
                            } else {
                                count < svipDolbyToastCount
                            }
                        }
                        "raw" -> {
                            // Raw 分别计数
                            return count < svipRawToastCount
                        }
                        "ai" -> {
                            // AI画质分别计数
                            return count < svipAiToastCount
                        }
                        else -> {
                            // 其他画质（普通SVIP会员）分别计算
                            return count < svipResolutionToastCount
                        }
                    }
                }
            }
        }
        return true
    }
    
    /**
     * 获取当天 SVIP 画质提示次数（最大次数）
     */
    fun getSvipResolutionToastCount(): Int {
        // These getters expose the cached limits; only the first call reaches CMS.
        return svipResolutionToastCount
    }

    /**
     * 获取当天 杜比 提示次数（最大次数）
     */
    fun getSvipDolbyToastCount(): Int {
        return svipDolbyToastCount
    }

    /**
     * 获取当天 原彩 提示次数（最大次数）
     */
    fun getSvipYuancaiToastCount(): Int {
        return svipYuancaiToastCount
    }

    /**
     * 获取当天 AI画质提示次数（最大次数）
     */
    fun getSvipAiToastCount(): Int {
        return svipAiToastCount
    }

    /**
     * 获取当天 Raw 提示次数（最大次数）
     */
    fun getSvipRawToastCount(): Int {
        return svipRawToastCount
    }
    /**
     * 获取当天 画质提示次数（最大次数）(AI)
     */
    fun getAiToastCount(): Int {
        return aiResolutionToastCount
    }
    
    /**
     * 记录画质提示已显示
     *
     * @param resolution 显示的画质信息
     */
    fun recordResolutionTipShown(resolution: Resolution?) {
        if (resolution == null) return

        val tips = EventTracker.Analytics.getString(
            AnalyticsKey.DEFAULT,
            playResolutionTipKey,
            ""
        )

        // The date key comes from the current clock, so each new day starts a fresh counter while
        // entries for earlier days remain in the JSON.
        val formattedDate = DateFormatter().format("yyyyMMdd", Clock2.current().currentTimeMillis())
        val resolutionName = resolution.name.orEmpty()
        val manuMap = if (tips.isNotEmpty()) {
            JsonParser.parse(tips).toMutableMap()
        } else {
            mutableMapOf()
        }
        // getOrPut inserts an empty map for a name seen for the first time. If the stored value is
        // not a mutable map, the cast yields null and a fresh map is used, which the later
        // assignment writes back in place of the old value.
        val countMap: MutableMap<String, Any> =
            manuMap.getOrPut(resolutionName) { mutableMapOf<String, Any>() } as? MutableMap<String, Any>
                ?: mutableMapOf<String, Any>()
        // Example: today's count of 1 becomes 2; a missing or non-Int entry counts as 0, so it
        // becomes 1.
        val oldMap = countMap[formattedDate] as? Int ?: 0
        countMap[formattedDate] = oldMap +1
        manuMap[resolutionName] = countMap
        // The whole map is serialized and written back, so counts for other resolutions and dates
        // are kept unchanged.
        EventTracker.Analytics.putString(
            AnalyticsKey.DEFAULT,
            playResolutionTipKey,
            JsonParser.toJson(
                manuMap
            )
        )
    }

    /**
     * 是否显示AI画质提示
     */
    fun shouldShowAiResolutionTip(): Boolean {

        // This store is a flat JSON map of yyyyMMdd date to count, filled by
        // recordPlayResolutionTipShown and compared with aiResolutionToastCount (default 3).
        val tips = EventTracker.Analytics.getString(
            AnalyticsKey.DEFAULT,
            aiResolutionTipKey,
            ""
        )

        if (tips.isNotEmpty()) {
            val formattedDate = DateFormatter().format("yyyyMMdd", Clock2.current().currentTimeMillis())
            val manuMap: Map<String, Any?> = JsonParser.parse(tips)
            if (manuMap.containsKey(formattedDate)) {
                val count = Tools.parseInt(manuMap[formattedDate])
                return count < aiResolutionToastCount
            }
        }

        return true
    }

    /**
     * 记录画质提示已显示 (AI)
     */
    fun recordPlayResolutionTipShown(){
        // Increments today's AI counter: a missing entry becomes 1, and an entry of 2 becomes 3,
        // after which shouldShowAiResolutionTip returns false under the default limit of 3.
        val tips = EventTracker.Analytics.getString(
            AnalyticsKey.DEFAULT,
            aiResolutionTipKey,
            ""
        )

        val formattedDate = DateFormatter().format("yyyyMMdd", Clock2.current().currentTimeMillis())
        val manuMap = if (tips.isNotEmpty()) {
            JsonParser.parse(tips).toMutableMap()
        } else {
            mutableMapOf()
        }
        if (manuMap.containsKey(formattedDate)) {
            val oldCount = Tools.parseInt(manuMap[formattedDate])
            manuMap[formattedDate] = oldCount + 1
        } else {
            manuMap[formattedDate] = 1
        }
        EventTracker.Analytics.putString(
            AnalyticsKey.DEFAULT,
            aiResolutionTipKey,
            JsonParser.toJson(manuMap)
        )
    }
}
