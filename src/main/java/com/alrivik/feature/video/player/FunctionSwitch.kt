/*
 * Centralizes video-player feature switches and tuning values read from remote CMS config.
 * Data-config objects are parsed once, lazily, into cached model instances or host sets, with
 * built-in defaults when nothing is published. Per-playback decisions combine these cached values
 * with the state carried by a PlayerCallBackData. These decisions cover which apollo_str
 * parameters a player instance gets, buffer-notify delays, referer fixing, and whether pre-cloud
 * UI is shown. setConditionApolloStr merges every applicable apollo_str source into one map and
 * writes the result back into the playback data's extras.
 */
package com.alrivik.feature.video.player

import android.os.Build
import android.text.TextUtils
import android.util.Pair
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import com.uc.sdk.ulog.ULog
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager
import com.alrivik.feature.video.VideoPlayerCore
import com.alrivik.feature.video.web.WebScApolloStrHelper
import com.ucweb.common.util.network.URLUtil
import app.cloudconfig.CloudSaveEntryManager
import hostblock.HostBlockManager
import hostclass.UrlClassifier
import urlutil.UrlUtils
import util.StringUtils2
import cms.CmsConfig
import util.NumberParser
import playback.CacheStatus

/**
 * A process-wide singleton. Every cache below is filled on first use and never cleared, so config
 * changes published later are not picked up by already-filled caches.
 */
object FunctionSwitch {
    /**
     * Cached parsed "media_speed_up_config" item; null until videoSpeedUpModel is first read.
     */
    private var speedUpModel: CmsVideoSpeedUpModel? = null
    /**
     * Host patterns for shouldFixReferer. The block set serves the enabled mode and the two white
     * sets serve the fallback mode; each is built on first need.
     */
    private var refererBlockHostSet: MutableSet<String?>? = null
    private var refererPageHostWhiteSet: MutableSet<String?>? = null
    private var refererVideoHostWhiteSet: MutableSet<String?>? = null
    /**
     * Cache-status value to buffer-notify delay in ms, built on the first getBufferDelay call.
     */
    private var bufferDelayMap: HashMap<Int?, Long?>? = null
    /**
     * Brand names split from config; an empty array means no brand matches.
     */
    private var cutoutApiBrands: Array<String?>? = null
    /**
     * Shared by getConditionApolloStr and setConditionApolloStr. It stays null when CMS returns no
     * items, so the load is retried on each later call.
     */
    private var conditionApolloStrList: MutableList<CmsConditionApolloStrModel?>? = null

    /**
     * Caches for the two guide getters; null means not yet loaded.
     */
    private var negativeExperienceGuideModel: CmsNegativeExperienceCloudGuideModel? = null
    private var pauseDiscountGuideModel: CmsVideoPauseDiscountGuideModel? = null

    /**
     * Returns the first item of "video_ne_cloud_guide_config", or a default-valued model when the
     * config or its list is absent. Either way the result is cached, so the CMS lookup happens at
     * most once per process.
     */
    @JvmStatic
    val negativeExperienceCloudGuideModel: CmsNegativeExperienceCloudGuideModel
        get() {
            if (negativeExperienceGuideModel == null) {
                val cmsData = CMSService.getInstance().getDataConfig(
                    "video_ne_cloud_guide_config",
                    CmsNegativeExperienceCloudGuideModel::class.java
                )
                // Only the first biz item is used; extra items in the list are ignored.
                if (cmsData != null) {
                    val dataList: List<BaseCMSBizData?>? = cmsData.bizDataList
                    if (dataList != null && !dataList.isEmpty()) {
                        negativeExperienceGuideModel =
                            dataList.get(0) as CmsNegativeExperienceCloudGuideModel?
                    }
                }
                // Falling back to a fresh instance makes the later !! hold and gives callers the
                // field defaults declared in the model.
                if (negativeExperienceGuideModel == null) {
                    negativeExperienceGuideModel = CmsNegativeExperienceCloudGuideModel()
                }
            }
            return negativeExperienceGuideModel!!
        }

    /**
     * Same load-once pattern as the getter above, for "video_paused_cloud_guide_config".
     */
    @JvmStatic
    val videoPauseDiscountGuideModel: CmsVideoPauseDiscountGuideModel
        get() {
            if (pauseDiscountGuideModel == null) {
                val cmsData = CMSService.getInstance().getDataConfig(
                    "video_paused_cloud_guide_config",
                    CmsVideoPauseDiscountGuideModel::class.java
                )
                if (cmsData != null) {
                    val dataList: List<BaseCMSBizData?>? = cmsData.bizDataList
                    if (dataList != null && !dataList.isEmpty()) {
                        pauseDiscountGuideModel =
                            dataList.get(0) as CmsVideoPauseDiscountGuideModel?
                    }
                }
                if (pauseDiscountGuideModel == null) {
                    pauseDiscountGuideModel = CmsVideoPauseDiscountGuideModel()
                }
            }
            return pauseDiscountGuideModel!!
        }

    /**
     * Same load-once pattern for "media_speed_up_config"; a missing config yields the defaults in
     * CmsVideoSpeedUpModel, e.g. switch on and task count 5.
     */
    @JvmStatic
    val videoSpeedUpModel: CmsVideoSpeedUpModel
        get() {
            if (speedUpModel == null) {
                val cmsData = CMSService.getInstance().getDataConfig(
                    "media_speed_up_config",
                    CmsVideoSpeedUpModel::class.java
                )
                if (cmsData != null) {
                    val dataList: List<BaseCMSBizData?>? = cmsData.bizDataList
                    if (dataList != null && !dataList.isEmpty()) {
                        speedUpModel = dataList.get(0) as CmsVideoSpeedUpModel?
                    }
                }
                if (speedUpModel == null) {
                    speedUpModel = CmsVideoSpeedUpModel()
                }
            }
            return speedUpModel!!
        }

    /**
     * Returns a single apollo_str by first-hit priority: the cloud-drive string for cloud-drive
     * sources, then a valid edge record, then the first matching condition model. Null data or no
     * hit gives null. Unlike setConditionApolloStr, nothing is merged.
     */
    @JvmStatic
    fun getConditionApolloStr(data: PlayerCallBackData?): String? {
        if (data == null) {
            return null
        }
        // For cloud-drive playback, a non-empty "clouddrive_apollo_str" short-circuits every other
        // source.
        if (data.isFromCloudDrive()) {
            val clouddriveStr = CmsConfig.getString("clouddrive_apollo_str", "")
            if (StringUtils2.isNotEmpty(clouddriveStr)) {
                return clouddriveStr
            }
        }
        // Title-experiment playback skips the edge smart record entirely.
        if (!data.isTitleExp()) {
            val record = ConditionApolloSmartManager.getInstance().query(data)
            if (record != null && record.valid) {
                // A record whose reason is "DATA_GATHER" is neither recorded nor used, so lookup
                // falls through to the condition list.
                if ("DATA_GATHER" == record.getReason("edge_cmp_conf_reason")) {
                } else {
                    // The record is registered with the manager before its string is checked, so
                    // it is recorded even when its apollo string turns out empty.
                    ConditionApolloSmartManager.getInstance().record(data, record)
                    val edgeStr = record.getApolloStr()
                    if (StringUtils2.isNotEmpty(edgeStr)) {
                        return edgeStr
                    }
                }
            }
        }
        // Lazy load shared with setConditionApolloStr; whichever method runs first fills the
        // cache.
        if (conditionApolloStrList == null) {
            val cmsData = CMSService.getInstance().getDataConfig(
                "condition_apollo_str",
                CmsConditionApolloStrModel::class.java
            )
            if (cmsData != null) {
                val dataList: List<BaseCMSBizData?>? = cmsData.bizDataList
                if (dataList != null && !dataList.isEmpty()) {
                    // Assumes CMS deserialized every item as CmsConditionApolloStrModel, as
                    // requested in the getDataConfig call.
                    conditionApolloStrList =
                        dataList as MutableList<CmsConditionApolloStrModel?>?
                }
            }
        }
        val conditionList = conditionApolloStrList
        if (conditionList != null && conditionList.size > 0) {
            // List order is priority: the first model passing matchesCondition wins, even if its
            // mApolloStr is empty.
            for (model in conditionList) {
                if (matchesCondition(data, model)) {
                    return model!!.mApolloStr
                }
            }
        }
        return null
    }

    /**
     * Looks up the delay for a cache status, defaulting to 250 ms. The map is built once on the
     * first call. The native-only config is consulted only if that first call passes the native
     * cache type.
     */
    @JvmStatic
    fun getBufferDelay(customType: Int): Long {
        if (bufferDelayMap == null) {
            bufferDelayMap = HashMap<Int?, Long?>()
            // -1 marks "no native-specific delay found", which lets the general config below still
            // set the native entry.
            var slowBufferDelay = -1L
            // 原生缓存类型命中独立配置时优先使用
            if (customType == CacheStatus.NATIVE.getValue()) {
                val nativeConfig =
                    CmsConfig.getString("cms_cloud_oblenex_notify_buffer_delay_config", null)
                if (StringUtils2.isNotEmpty(nativeConfig)) {
                    // Expected format "native=<ms>;..."; only a two-part item with key "native" is
                    // taken, and the loop stops at the first one.
                    val configArray =
                        nativeConfig.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    for (s in configArray) {
                        val item = s.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (item.size == 2) {
                            val key = item[0]
                            val value = item[1].toLong()
                            if ("native" == key) {
                                slowBufferDelay = value
                                bufferDelayMap!!.put(CacheStatus.NATIVE.getValue(), slowBufferDelay)
                                break
                            }
                        }
                    }
                }
            }
            // General format "<status>,<ms>;<status>,<ms>", e.g. "0,500;2,1000" maps 0→500 and
            // 2→1000. Items without exactly two parts are skipped.
            val config = CmsConfig.getString("cms_video_notify_buffer_delay_config", null)
            if (StringUtils2.isNotEmpty(config)) {
                val configArray =
                    config.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (s in configArray) {
                    val item = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    if (item.size == 2) {
                        val cacheStatus = item[0].toInt()
                        val delay = item[1].toLong()
                        // A native entry here is kept only when no native-specific delay was set
                        // above, so the dedicated config wins.
                        if (cacheStatus != CacheStatus.NATIVE.getValue() || slowBufferDelay == -1L) {
                            bufferDelayMap!!.put(cacheStatus, delay)
                        }
                    }
                }
            }
        }
        // Statuses absent from the map, including every status when config is empty, get 250 ms.
        return bufferDelayMap!!.get(customType) ?: 250L
    }

    /**
     * True when the URL's host equals a pattern exactly, or ends with a pattern's text after its
     * '*' characters are removed. Empty patterns and URLs without a host never match.
     */
    private fun matchHostSet(url: String?, list: MutableSet<String?>): Boolean {
        val host = URLUtil.getHost(url)
        if (StringUtils2.isEmpty(host)) {
            return false
        }
        for (pattern in list) {
            if (TextUtils.isEmpty(pattern)) {
                continue
            }
            // Example: pattern "*.a.com" becomes ".a.com", which matches host "v.a.com" but not
            // "a.com".
            if (pattern!!.startsWith("*")) {
                if (host!!.endsWith(pattern.replace("*", ""))) {
                    return true
                }
            } else if (host == pattern) {
                return true
            }
        }
        return false
    }

    /**
     * Compares Build.BRAND, ignoring case, against a comma-separated config list; the parsed list
     * is cached after the first read.
     */
    @JvmStatic
    val isCutoutApiBrand: Boolean
        get() {
            if (cutoutApiBrands == null) {
                val str = CmsConfig.getString(
                    "cms_use_window_cutout_api_brand_list",
                    "oneplus"
                )
                // An empty config value yields a zero-length array, so the loop finds nothing and
                // the result is false.
                cutoutApiBrands =
                    if (StringUtils2.isNotEmpty(str)) str.split(",".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray() else arrayOfNulls<String>(
                        0
                    )
            }
            for (brand in cutoutApiBrands!!) {
                if (Build.BRAND.equals(brand, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

    /**
     * Runs a series of veto checks in order; any failing check returns false, and only a playback
     * passing all of them returns true.
     */
    @JvmStatic
    fun isPreCloudViewApplicable(data: PlayerCallBackData): Boolean {
        if (!CloudSaveEntryManager.getInstance().isVideoPreTalvaLorEnable(data)) {
            return false
        }
        // Backup URLs stand in when the primary page or video URL is empty.
        var videoUrl = data.getVideoUrl()
        if (StringUtils2.isEmpty(videoUrl)) {
            videoUrl = data.getVideoUrlBackup()
        }
        var pageUrl = data.getPageUrl()
        if (StringUtils2.isEmpty(pageUrl)) {
            pageUrl = data.getPageUrlBackup()
        }
        // An empty video URL, even after the backup fallback, vetoes before any host list is
        // consulted.
        if (StringUtils2.isEmpty(videoUrl) || UrlUtils.isBlockedUrl(videoUrl)) {
            return false
        }
        // Both the video URL and the page URL must pass the configured black or white host list.
        if (!isPreCloudViewHostAllowed(videoUrl)) {
            return false
        }
        if (!isPreCloudViewHostAllowed(pageUrl)) {
            return false
        }
        // The skip flag on the playback data is checked only after the host lists.
        if (data.isSkipPreCloud()) {
            return false
        }
        // The page host is checked separately against the host block list in UrlUtils.
        if (UrlUtils.isBlockedHost(URLUtil.getHost(pageUrl))) {
            return false
        }
        return true
    }

    /**
     * A condition model matches only if every constraint it sets holds. Empty fields and a
     * negative kuying value leave that constraint unchecked, so a model with all defaults matches
     * every non-null playback.
     */
    private fun matchesCondition(
        data: PlayerCallBackData?,
        model: CmsConditionApolloStrModel?
    ): Boolean {
        if (data == null || model == null) {
            return false
        }
        val fromList = model.mFroms
        val from = data.getSourceType()
        // Example: froms "1;3" accepts source types 1 and 3, compared as strings against the
        // numeric source type.
        if (!StringUtils2.isEmpty(fromList)) {
            val froms = fromList.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (froms.size <= 0 || !froms.contains(from.toString())) {
                return false
            }
        }
        // kuying is three-valued: -1 ignores the flag, 1 requires a kuying video, and any other
        // non-negative value requires a non-kuying one.
        if (model.mIsKuYing >= 0 && data.isKuYingVideo() != (model.mIsKuYing == 1)) {
            return false
        }
        val pageUrl = data.getPageUrl()
        // Both host lists are "^^"-separated suffixes matched against the page URL by
        // matchHostSuffixList; the black list is checked first.
        if (StringUtils2.isNotEmpty(model.mBlackHost) && matchHostSuffixList(
                pageUrl,
                model.mBlackHost
            )
        ) {
            //黑名单命中
            return false
        }
        if (StringUtils2.isNotEmpty(model.mWhiteHost) && !matchHostSuffixList(
                pageUrl,
                model.mWhiteHost
            )
        ) {
            //白名单存在但未命中
            return false
        }
        return true
    }

    /**
     * Decides whether to fix the referer. When "cms_cloud_save_fix_referer_enable" is on, it
     * returns true unless the page host is in the block list. Otherwise it returns true only if
     * the page host or the video URL host is white-listed.
     */
    @JvmStatic
    fun shouldFixReferer(videoPageUrl: String?, url: String?): Boolean {
        // The flag is read on every call, but each mode's host sets are built once, so a flag flip
        // switches modes without rebuilding either set.
        if (CmsConfig.getBoolean("cms_cloud_save_fix_referer_enable", false)) {
            if (refererBlockHostSet == null) {
                val listStr =
                    CmsConfig.getString("cms_cloud_save_fix_referer_block_host_list", "")
                refererBlockHostSet = HashSet()
                if (StringUtils2.isNotEmpty(listStr)) {
                    refererBlockHostSet!!.addAll(
                        listOf<String?>(
                            *listStr.split(
                                ";".toRegex()
                            ).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )
                    )
                }
            }
            // In block-list mode an empty block list means every page gets the fix.
            return !matchHostSet(videoPageUrl, refererBlockHostSet!!)
        } else {
            // Both white sets are rebuilt together whenever either is still null.
            if (refererPageHostWhiteSet == null || refererVideoHostWhiteSet == null) {
                var whiteListStr = CmsConfig.getString(
                    "cloud_save_fix_referer_white_page_host_list",
                    ""
                )
                refererPageHostWhiteSet = HashSet()
                if (StringUtils2.isNotEmpty(whiteListStr)) {
                    refererPageHostWhiteSet!!.addAll(
                        listOf<String?>(
                            *whiteListStr.split(
                                ";".toRegex()
                            ).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )
                    )
                }
                whiteListStr = CmsConfig.getString(
                    "cloud_save_fix_referer_white_video_host_list",
                    ""
                )
                refererVideoHostWhiteSet = HashSet()
                if (StringUtils2.isNotEmpty(whiteListStr)) {
                    refererVideoHostWhiteSet!!.addAll(
                        listOf<String?>(
                            *whiteListStr.split(
                                ";".toRegex()
                            ).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )
                    )
                }
            }
            // The page white list is tried first; the video URL's host is checked against its own
            // list only if the page does not match.
            return if (matchHostSet(
                    videoPageUrl,
                    refererPageHostWhiteSet!!
                )
            ) true else matchHostSet(url, refererVideoHostWhiteSet!!)
        }
    }

    /**
     * Config "all" (the default) always hides and "none" never hides. Any other value is treated
     * as text that hides the entry when the video URL appears inside it as a substring.
     */
    @JvmStatic
    fun shouldHideCloudViewEntry(videoUrl: String?): Boolean {
        val config = CMSService.getInstance().getParamConfig(
            "hide_cloud_view_entry_when_mse",
            "all"
        )
        if ("all" == config) {
            return true
        } else if ("none" == config) {
            return false
        } else {
            return config.contains(videoUrl!!)
        }
    }

    /**
     * True when the URL's host equals one of the "^^"-separated suffixes or ends with it at a dot
     * boundary. Empty entries are skipped.
     */
    @JvmStatic
    fun matchHostSuffixList(url: String?, hostListStr: String?): Boolean {
        val hostList =
            StringUtils2.split(hostListStr, "^^")
        if (hostList.size > 0) {
            // A URL with no host matches nothing.
            val host = URLUtil.getHost(url) ?: return false
            val hostLen: Int = host.length
            for (matchHost in hostList) {
                if (StringUtils2.isNotEmpty(matchHost) && host.endsWith(matchHost)) {
                    // 完全相同或在域名分隔点处匹配
                    val matchLen: Int = matchHost.length
                    // Example: host "v.a.com" (7 chars) with "a.com" (5 chars) checks index 1,
                    // which is '.', so it matches. "ba.com" checks index 0, which is 'b', so it
                    // does not.
                    if (hostLen == matchLen || host.get(hostLen - matchLen - 1) == '.') {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * An empty URL is never allowed. List type "1" (the default) allows URLs not in the black
     * list; any other value allows only URLs in the white list.
     */
    @JvmStatic
    fun isPreCloudViewHostAllowed(url: String?): Boolean {
        if (StringUtils2.isEmpty(url)) {
            return false
        }
        val listType =
            CMSService.getInstance().getParamConfig("media_pre_cloud_view_list_type", "1")
        if ("1" == listType) {
            val blackListStr = CMSService.getInstance().getParamConfig(
                "media_pre_cloud_view_black_list",
                ""
            )
            return !matchHostSuffixList(
                url,
                blackListStr
            )
        } else {
            val whiteListStr = CMSService.getInstance().getParamConfig(
                "media_pre_cloud_view_white_list",
                ""
            )
            return matchHostSuffixList(
                url,
                whiteListStr
            )
        }
    }

    /**
     * True only while the playback is loading, the source type is not 100013, and
     * "media_loading_util_t3" is "1" (its default).
     */
    @JvmStatic
    fun shouldShowLoadingUtil(data: PlayerCallBackData): Boolean {
        if (data.getLoadState().isLoading() && data.getSourceType() != 100013) {
            val loading =
                CMSService.getInstance().getParamConfig("media_loading_util_t3", "1")
            return "1" == loading
        }
        return false
    }

    /**
     * Parses "k1=v1&k2=v2" into the map, overwriting existing keys. Items that don't split into
     * exactly two parts are skipped, e.g. "k=" (trailing empties dropped) or "k=v=w".
     */
    private fun parseApolloStrInto(outMap: HashMap<String?, String?>?, apolloStr: String?) {
        if (StringUtils2.isEmpty(apolloStr) || outMap == null) {
            return
        }
        val apolloPairs =
            apolloStr!!.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (pair in apolloPairs) {
            val kv = pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (kv.size == 2) {
                outMap.put(kv[0], kv[1])
            }
        }
    }

    /**
     * Joins type labels with '^'; with an empty current value the new label stands alone, e.g. ""
     * + "edge" gives "edge" and "default" + "edge" gives "default^edge".
     */
    private fun appendApolloType(current: String?, newType: String): String? {
        if (StringUtils2.isEmpty(newType)) {
            return current
        }
        return if (!StringUtils2.isEmpty(current)) current + "^" + newType else newType
    }

    /**
     * Builds one merged apollo parameter set for a playback by applying sources in a fixed order:
     * common, every matching condition, one web-path source, then cloud drive. Each applied string
     * is also recorded on the player core. The source labels and the merged string are stored as
     * extras for logging.
     */
    @JvmStatic
    fun setConditionApolloStr(data: PlayerCallBackData?, playerCore: VideoPlayerCore?) {
        if (data == null || playerCore == null) {
            return
        }

        // Later sources overwrite earlier ones key by key: "a=1&b=2" followed by "b=3" leaves a=1
        // and b=3.
        val apolloStrMap = HashMap<String?, String?>()
        // Collects "^"-joined labels of the sources applied; it stays empty if none had a
        // non-empty string.
        var apolloStrTypes: String? = ""

        // 1. common
        val apolloStr = CmsConfig.getString("apollo_str", "")
        // The common string is applied first, so any later source overrides its keys.
        if (StringUtils2.isNotEmpty(apolloStr)) {
            parseApolloStrInto(apolloStrMap, apolloStr)
            UrlUtils.recordPlayerParam(playerCore, "rw.instance.apollo_str", apolloStr)
            apolloStrTypes = "default"
        }

        // 2. condition
        if (conditionApolloStrList == null) {
            // Same lazy load of the shared condition list as in getConditionApolloStr.
            val cmsData = CMSService.getInstance().getDataConfig(
                "condition_apollo_str",
                CmsConditionApolloStrModel::class.java
            )
            if (cmsData != null) {
                val dataList: List<BaseCMSBizData?>? = cmsData.bizDataList
                if (dataList != null && !dataList.isEmpty()) {
                    conditionApolloStrList =
                        dataList as MutableList<CmsConditionApolloStrModel?>?
                }
            }
        }
        val conditionList = conditionApolloStrList
        if (conditionList != null && conditionList.size > 0) {
            // Unlike getConditionApolloStr, every matching model is applied, in list order, and a
            // later match overrides an earlier one's keys.
            for (model in conditionList) {
                if (!matchesCondition(data, model)) {
                    continue
                }
                if (StringUtils2.isNotEmpty(model!!.mApolloStr)) {
                    apolloStrTypes = appendApolloType(apolloStrTypes, "condition")
                    parseApolloStrInto(apolloStrMap, model.mApolloStr)
                    UrlUtils.recordPlayerParam(
                        playerCore,
                        "rw.instance.apollo_str",
                        model.mApolloStr
                    )
                }
            }
        }

        // 3. web hp / sc / web content (网页链路)
        if (data.isWebVideo()) {
            // Only web playback goes through this block, and within it exactly one of web_hp,
            // web_sc, content config or edge can apply.
            val mCloudFeasureManger: EdgeCmsFeatureManager =
                EdgeCmsFeatureManager.instance

            // 优先使用已有content_type
            val contentExtras =
                data.getExtras() as HashMap<String?, Any?>?
            var type: String?
            if (contentExtras!!.containsKey("web_video_content_type")) {
                // A content type already stored in the extras is reused, so classification happens
                // once per playback data.
                type =
                    contentExtras.get("web_video_content_type") as String?
            } else {
                // The classified type is cached back into the extras for later calls.
                type = UrlClassifier.classify(data.getVideoUrl())
                data.putExtra("web_video_content_type", type)
            }

            // The "disable" reasons are checked in priority order: title experiment, blocked host,
            // H5 page (when the opt-in config is on), then member-type config. Only the first hit
            // sets the reason.
            var shouldDisable: Boolean
            var disableReason = "none"

            if (data.isTitleExp()) {
                shouldDisable = true
                disableReason = "title_b"
                data.markPreCloudReason("title_b")
            } else if (HostBlockManager.getInstance().isHostBlocked(data.getHostUrl())) {
                shouldDisable = true
                disableReason = "host_b"
                data.markPreCloudReason("host_b")
            } else if (CmsConfig.getBoolean("webvideo_h5ctrl_opt_enable", true) && data.isH5Page()) {
                // For H5 pages, the reason is "h5_ctrl" when the page is H5-controlled and "audio"
                // otherwise.
                shouldDisable = true
                disableReason = if (data.isH5Controlled())
                    "h5_ctrl"
                else
                    "audio"
                data.markPreCloudReason(disableReason)
            } else {
                // A member config for the content type always selects the web_hp path. The
                // pre-cloud reason is marked only when that config sets disableEdge.
                val config = MemberConfigMatcher.INSTANCE.findMemberConfig(type)
                if (config != null) {
                    disableReason = "member_type"
                    if (config.disableEdge) {
                        data.markPreCloudReason("member_type")
                    }
                    shouldDisable = true
                } else {
                    shouldDisable = false
                }
            }

            // Pairs the decision with its reason; "none" remains the reason when nothing disabled.
            val hpSwitch = Pair(shouldDisable, disableReason)
            if (hpSwitch.first) {
                val webHpApolloStr: String? =
                    CmsConfig.getString("web_hp_apollo_str", "")
                // The reason extras are written only when a web_hp string is actually configured.
                if (StringUtils2.isNotEmpty(webHpApolloStr)) {
                    apolloStrTypes = appendApolloType(apolloStrTypes, "web_hp")
                    parseApolloStrInto(apolloStrMap, webHpApolloStr)
                    UrlUtils.recordPlayerParam(
                        playerCore,
                        "rw.instance.apollo_str",
                        webHpApolloStr
                    )
                    data.putExtra("web_hp_reason", hpSwitch.second)
                    data.putExtra(
                        "web_video_apollo_str_result",
                        "web_hp_reason_" + hpSwitch.second
                    )
                }
            } else {
                // On the non-disabled path, the sources are tried in order web_sc, content config,
                // then edge record; the first available one is used.
                val webScStr
                        : String? = WebScApolloStrHelper.instance.getApolloStr(data)
                if (StringUtils2.isNotEmpty(webScStr)) {
                    apolloStrTypes = appendApolloType(apolloStrTypes, "web_sc")
                    parseApolloStrInto(apolloStrMap, webScStr)
                    UrlUtils.recordPlayerParam(playerCore, "rw.instance.apollo_str", webScStr)
                    data.putExtra("web_video_apollo_str_result", "web_sc")
                } else if (mCloudFeasureManger.isContentConfigEnabled(data)) {
                    // Entering this branch depends only on isContentConfigEnabled. An empty
                    // content config applies nothing and does not fall through to the edge record.
                    val content_config: String? =
                        mCloudFeasureManger.getContentConfig(data)
                    if (StringUtils2.isNotEmpty(content_config)) {
                        apolloStrTypes = appendApolloType(apolloStrTypes, "web_content")
                        parseApolloStrInto(apolloStrMap, content_config)
                        UrlUtils.recordPlayerParam(
                            playerCore,
                            "rw.instance.apollo_str",
                            content_config
                        )
                    }
                } else {
                    // Same edge-record handling as getConditionApolloStr: "DATA_GATHER" records
                    // are ignored, and others are recorded before their string is used.
                    val record = ConditionApolloSmartManager.getInstance().query(data)
                    if (record != null && record.valid) {
                        if ("DATA_GATHER" == record.getReason(
                                "edge_cmp_conf_reason"
                            )
                        ) {
                        } else {
                            ConditionApolloSmartManager.getInstance().record(data, record)
                            val edgeStr = record.getApolloStr()
                            if (StringUtils2.isNotEmpty(edgeStr)) {
                                apolloStrTypes = appendApolloType(apolloStrTypes, "edge")
                                parseApolloStrInto(apolloStrMap, edgeStr)
                                UrlUtils.recordPlayerParam(
                                    playerCore,
                                    "rw.instance.apollo_str",
                                    edgeStr
                                )
                            }
                        }
                    }
                }
            }
        }

        // 云盘视频特殊配置
        if (data.isFromCloudDrive()) {
            // Applied last, so cloud-drive keys override every earlier source.
            val clouddriveStr = CmsConfig.getString("clouddrive_apollo_str", "")
            if (StringUtils2.isNotEmpty(clouddriveStr)) {
                apolloStrTypes = appendApolloType(apolloStrTypes, "clouddrive")
                parseApolloStrInto(apolloStrMap, clouddriveStr)
                UrlUtils.recordPlayerParam(playerCore, "rw.instance.apollo_str", clouddriveStr)
            }
        }

        // Example value: "default^condition^web_sc".
        if (StringUtils2.isNotEmpty(apolloStrTypes)) {
            data.putExtra("video_start_apollo_str_type", apolloStrTypes)
        }
        var mergedApolloStr: String? = ""
        // Entries are rejoined as "k=v" pairs separated by '^'. HashMap gives no fixed order, so
        // the pair order can differ between runs.
        if (!apolloStrMap.isEmpty()) {
            val joinApolloStr = StringBuilder()
            val it: MutableIterator<MutableMap.MutableEntry<String?, String?>> =
                apolloStrMap.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                if (joinApolloStr.length > 0) {
                    joinApolloStr.append("^")
                }
                joinApolloStr.append(entry.key)
                joinApolloStr.append("=")
                joinApolloStr.append(entry.value)
            }
            mergedApolloStr = joinApolloStr.toString()
            data.putExtra("video_start_merged_apollo_str", mergedApolloStr)
        }

        // The log line is built even when logging is disabled; "cms_video_compass_ulog_enable"
        // defaults to on.
        val message =
            "setConditionApolloStr videoUrl:" + data.getVideoUrl() + " pageUrl:" + data.getPageUrl() +
                    " apolloStrType: " + apolloStrTypes + " , mergedApolloStr: " + mergedApolloStr
        val dailyLog = CmsConfig.getBoolean("cms_video_compass_ulog_enable", true)
        if (dailyLog) {
            ULog.i("VideoCompassLogger", message)
        }
    }


    /**
     * Decides whether to show the pre-cloud loading view. The computed eligibility is cached in
     * the playback data's pre-cloud flag: -1 means not yet decided, 1 means show and 0 means
     * don't.
     */
    @JvmStatic
    fun shouldShowPreCloudLoading(data: PlayerCallBackData): Boolean {
        val preCloudFlagConfig = data.getPreCloudFlag()
        val needShowPreCloudLoading: Boolean
        if (preCloudFlagConfig == -1) {
            // Eligibility is computed only when a page URL and a video URL (primary or backup)
            // both exist. Otherwise the result is false and the flag stays -1, so a later call can
            // re-evaluate it.
            if ((!StringUtils2.isEmpty(data.getPageUrl())
                        || !StringUtils2.isEmpty(data.getPageUrlBackup()))
                &&
                (!StringUtils2.isEmpty(data.getVideoUrl())
                        || !StringUtils2.isEmpty(data.getVideoUrlBackup()))
            ) {
                val styleStr =
                    CMSService.getInstance()
                        .getParamConfig("media_pre_cloud_view_style", "0")
                // An unparsable style defaults to 0, which is ONLY_CLOUD and never the loading
                // view.
                val style = NumberParser.parseInt(styleStr, 0)
                needShowPreCloudLoading =
                    style == PreCloudUIStyle.PLAY_CLOUD_LOADING_VIEW.ordinal &&
                            isPreCloudViewApplicable(
                                data
                            )
                // Caching the decision makes later calls skip the config reads and the host
                // checks.
                data.setPreCloudFlag(if (needShowPreCloudLoading) 1 else 0)
            } else {
                needShowPreCloudLoading = false
            }
        } else {
            needShowPreCloudLoading = preCloudFlagConfig == 1
        }
        if (!needShowPreCloudLoading) {
            return false
        }
        // While the loading utility applies and loading is not disabled, the view shows regardless
        // of whether it has been shown already.
        if (!data.isLoadingDisabled() && shouldShowLoadingUtil(data)) {
            return true
        }
        // Otherwise it shows only until it has been shown once.
        return !data.isPreCloudShown()
    }

    /**
     * The ordinals are compared against the integer "media_pre_cloud_view_style" config, so
     * reordering these constants changes what each config value selects.
     */
    enum class PreCloudUIStyle {
        ONLY_CLOUD,
        PLAY_CLOUD_CENTER_HORIZON,
        PLAY_CLOUD_CENTER_VERTICAL,
        PLAY_CENTER_CLOUD_RIGHT,
        PLAY_CLOUD_LOADING_VIEW
    }

    /**
     * Four side-bar modes for the play-cloud loading view.
     */
    enum class PlayCloudLoadingViewSideBarStyle {
        NONE,
        PRE,
        LOADING,
        ALL
    }

    /**
     * Speed-up settings deserialized from "media_speed_up_config"; each JSON key fills the field
     * below it, and the declared values apply when a key is absent or no config exists.
     */
    class CmsVideoSpeedUpModel : BaseCMSBizData() {
        @JvmField
        @JSONField(name = "speed_up_switch")
        var mSpeedUpSwitch: Boolean = true

        @JvmField
        @JSONField(name = "speed_up_method")
        var mSpeedUpMethod: Int = 0

        @JvmField
        @JSONField(name = "ignore_save_to_remain_condition")
        var mIgnoreSaveToRemainCondition: Boolean = false

        /**
         * Default 5 is used whenever the config omits "task_count".
         */
        @JvmField
        @JSONField(name = "task_count")
        var mVideoPlayDlStrategyTaskCount: Int = 5

        @JvmField
        @JSONField(name = "show_pay_panel_threshold")
        var mSpeedUpNeedShowPayPanelThreshold: Int = 3

        @JvmField
        @JSONField(name = "exp_max_count")
        var mExpMaxCount: Int = 5

        @JvmField
        @JSONField(name = "exp_max_time_sec")
        var mExpMaxTimeSec: Int = 30

        @JvmField
        @JSONField(name = "black_list")
        var mBlackList: String = ""

        @JvmField
        @JSONField(name = "show_bottom_speed")
        var mShowBottomSpeed: Boolean = true

        @JvmField
        @JSONField(name = "show_pay_panel_when_exp_finish")
        var mShowPayPanelWhenExpFinish: Boolean = false

        /**
         * The no-break spaces keep "20%" on one line with its neighbouring words when the tip
         * wraps.
         */
        @JvmField
        @JSONField(name = "guide_tip")
        var mGuideTip: String = "支持海量视频站点，平均加载速度" + "\n" +
                "提高\u00a020%\u00a0以上"

        @JvmField
        @JSONField(name = "only_show_when_cloud_file_exist")
        var mOnlyShowWhenCloudFileExist: Boolean = false
    }

    /**
     * One entry of the "condition_apollo_str" list. The first four fields are constraints checked
     * by matchesCondition, and mApolloStr is the "&"-separated parameter string applied on a
     * match.
     */
    class CmsConditionApolloStrModel : BaseCMSBizData() {
        @JvmField
        @JSONField(name = "froms")
        var mFroms: String = ""

        @JvmField
        @JSONField(name = "black_hosts")
        var mBlackHost: String = ""

        @JvmField
        @JSONField(name = "white_hosts")
        var mWhiteHost: String = ""

        /**
         * -1 means "don't care"; see matchesCondition for how 1 and other values are treated.
         */
        @JvmField
        @JSONField(name = "kuying")
        var mIsKuYing: Int = -1

        @JvmField
        @JSONField(name = "apollo_str")
        var mApolloStr: String = ""
    }

    /**
     * Thresholds, frequency limits and texts for the negative-experience cloud guide, read from
     * "video_ne_cloud_guide_config".
     */
    class CmsNegativeExperienceCloudGuideModel : BaseCMSBizData() {
        // 弹窗开关
        @JvmField
        @JSONField(name = "guide_switch")
        var mGuideSwitch: Boolean = false

        //弹窗卡顿类型的时弹窗策略
        @JvmField
        @JSONField(name = "guide_method")
        var mGuideMethod: Int =
            CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE.ordinal

        //弹窗卡顿类型为掉速时的t3阈值，默认 5000ms
        @JvmField
        @JSONField(name = "c_t3")
        var mCurrentT3Threshold: Int = 5000

        //弹窗-缓冲次数，默认1次
        @JvmField
        @JSONField(name = "c_buffer_count")
        var mCurrentBufferCount: Int = 1

        //弹窗-缓冲时长阈值，默认5000ms
        @JvmField
        @JSONField(name = "c_buffer_time_t")
        var mCurrentBufferTimeThreshold: Int = 5000

        /**
         * Given as a percentage, e.g. 80 means 80 percent.
         */
        @JvmField
        @JSONField(name = "c_max_play_percent")
        var mCurrentPlayPercent: Int = 80

        /**
         * 24 * 60 = 1440 minutes, i.e. one day of history.
         */
        @JvmField
        @JSONField(name = "h_m")
        var mHistoryMin: Int = 24 * 60

        @JvmField
        @JSONField(name = "h_bc")
        var mHistoryBufferCount: Int = 5

        @JvmField
        @JSONField(name = "h_bt_threshold ")
        var mHistoryBufferTimeThreshold: Int = 5000

        @JvmField
        @JSONField(name = "black_hosts")
        var mBlackHost: String = ""

        /**
         * 10 * 60 = 600 seconds between displays.
         */
        @JvmField
        @JSONField(name = "min_show_interval")
        var mMinShowIntervalSec: Int = 10 * 60

        @JvmField
        @JSONField(name = "max_show_count")
        var mMaxShowCountInPeriod: Int = 5

        /**
         * 24 * 60 * 3 = 4320 minutes, a three-day window in which at most mMaxShowCountInPeriod
         * displays count.
         */
        @JvmField
        @JSONField(name = "show_period")
        var mShowPeriodTimeMin: Int = 24 * 60 * 3

        @JvmField
        @JSONField(name = "buffer_end_hide")
        var mHideWhenBufferEnd: Boolean = false

        @JvmField
        @JSONField(name = "title")
        var mTitle: String = "看视频告别卡顿"

        @JvmField
        @JSONField(name = "tip")
        var mTip: String = "收藏到网盘立即流畅播放"

        @JvmField
        @JSONField(name = "cancel_text")
        var mCancelText: String = "取消"

        @JvmField
        @JSONField(name = "action_text")
        var mActionText: String = "流畅播"

        //弹窗优惠特化逻辑
        @JvmField
        @JSONField(name = "discount_tip")
        var mDiscountGuideTip: String = "领劵开通网盘SVIP  立享视频流畅播"

        /**
         * Default "fetch_only_empty".
         */
        @JvmField
        @JSONField(name = "discount_fetch_mode")
        var mDiscountFetchMode: String = "fetch_only_empty"

        @JvmField
        @JSONField(name = "only_full_screen")
        var mOnlyShowWhenFullScreen: Boolean = false
    }

    /**
     * mGuideMethod stores these as ordinals and defaults to 2 (normal plus coupon), so the
     * declaration order must stay fixed.
     */
    enum class CmsNegativeExperienceCloudGuideMethod {
        GUIDE_METHOD_ONLY_SHOW_NORMAL_GUIDE,  //只弹窗样式A
        GUIDE_METHOD_ONLY_SHOW_COUPON_GUIDE,  //只展示优惠券弹窗样式B
        GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE //展示弹窗样式 A与 样式B动态 展示
    }

    /**
     * Four guide outcomes, from no guide to the coupon renewal guide.
     */
    enum class CmsNegativeExperienceCloudGuideType {
        GUIDE_TYPE_NONE,  // 无弹窗
        GUIDE_TYPE_NORMAL,  // 正常弹窗
        GUIDE_TYPE_COUPON,  // 优惠券弹窗
        GUIDE_TYPE_OPEN_RENEWAL // 优惠券开通续费
    }

    /**
     * Frequency and host limits for the pause discount guide, read from
     * "video_paused_cloud_guide_config".
     */
    class CmsVideoPauseDiscountGuideModel : BaseCMSBizData() {
        // 暂停引导弹窗
        @JvmField
        @JSONField(name = "guide_switch")
        var mGuideSwitch: Boolean = false

        @JvmField
        @JSONField(name = "min_show_interval")
        var mMinShowIntervalSec: Int = 10 * 60

        /**
         * Default 50 displays per show period, ten times the negative-experience guide's limit.
         */
        @JvmField
        @JSONField(name = "max_show_count")
        var mMaxShowCountInPeriod: Int = 50

        @JvmField
        @JSONField(name = "show_period")
        var mShowPeriodTimeMin: Int = 24 * 60 * 3

        @JvmField
        @JSONField(name = "black_hosts")
        var mBlackHost: String = ""

        @JvmField
        @JSONField(name = "need_no_remain_save_time")
        var mNeedNoRemainSaveTime: Boolean = false

        /**
         * Lists every field of this model; mBlackHost is wrapped in single quotes.
         */
        override fun toString(): String {
            return "CmsVideoPauseDiscountGuideModel{" +
                    "mGuideSwitch=" + mGuideSwitch +
                    ", mMinShowIntervalSec=" + mMinShowIntervalSec +
                    ", mMaxShowCountInPeriod=" + mMaxShowCountInPeriod +
                    ", mShowPeriodTimeMin=" + mShowPeriodTimeMin +
                    ", mBlackHost='" + mBlackHost + '\'' +
                    ", mNeedNoRemainSaveTime=" + mNeedNoRemainSaveTime +
                    '}'
        }
    }
}
