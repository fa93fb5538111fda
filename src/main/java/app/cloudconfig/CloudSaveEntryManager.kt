/*
 * Decides whether the video player's "save to cloud drive" entry points are shown, using remote
 * CMS configuration and local title blacklists. checkBlock runs early URL and host checks. It then
 * matches the title against an ordered list of TitleBlockManager objects, which initOnce loads on
 * a background thread through initBlockManagers. Checks that arrive before loading finishes are
 * queued in pendingChecks and replayed once the list is ready, with their callbacks posted through
 * ThreadManager. The isXxxEntryEnable methods first refresh the white and black lists in
 * TitleBlockRules from user insight JSON and CMS, then ask TitleBlockRules for the answer. Results
 * can be reused from resultCache by key, or from an episode-level cache set through
 * setCachedResult.
 */
package app.cloudconfig

import android.text.TextUtils
import androidx.annotation.UiThread
import com.bririlin.magicfeatures.vcs.EntryConfigData
import com.bririlin.magicfeatures.vcs.FromData
import com.bririlin.magicfeatures.vcs.VcsConfigData
import com.bririlin.magicfeatures.vcs.VcsUserData
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.user.CloudUserInsightManager
import com.alrivik.feature.setting.developer.customize.SearchResultLog
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.vps.model.response.EpisodesInfo
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import titleblock.TitleBlockManager
import titleblock.TitleBlockRules
import titleblock.TitleMatchResult
import titleblock.UrlBlacklists
import urlutils.UrlUtils
import util.StringUtils2
import weakref.CollectionUtils
import appcontext.AppContextHolder
import hostclass.UrlClassifier
import app.search.url.SearchUrlBuilder
import app.io.IoUtils
import app.files.FileUtils2
import cms.CmsConfig
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 根据云端配置，判断当前视频播放相关的各个入口是否展示「保存到网盘」入口
 * 1. 初始化时读取 CMS 配置，并开启监听；
 * 2. 本地持有若干标题过滤器，判断最终结果时，依次判断是否在黑名单中；
 *
 */
class CloudSaveEntryManager private constructor() {
    
    /**
     * Blockers in the order set by BlockPriorityComparator; matchBlockResult tries them in that
     * order and stops at the first match. initBlockManagers replaces the whole list, and so does
     * onBlockConfigChanged when it loads a non-empty list.
     */
    private val entryBlockers = ArrayList<TitleBlockManager>()

    /**
     * Insight JSON for which the whitelist was last computed; refreshUserLists skips the whitelist
     * step while the insight string is unchanged.
     */
    private var lastUserInsight: String? = null
    /**
     * Set before the background load is scheduled, so any later initOnce call returns at once.
     */
    private var hasInit = false
    /**
     * Becomes true only after entryBlockers has been filled; checkBlock uses it to choose between
     * matching now and queueing.
     */
    private val initFinished = AtomicBoolean()
    /**
     * Guarded by its own monitor. checkBlock re-reads initFinished inside the lock and
     * initBlockManagers drains the queue inside the same lock, so each queued check is either
     * drained or never queued.
     */
    private val pendingChecks = ArrayList<PendingCheck>()
    @Volatile
    private var blackHosts: Set<String>? = null
    /**
     * Read once in initOnce with a default of true; before that it stays false.
     */
    private var skipKyBlockEnable = false
    /**
     * A result and its episode list set by setCachedResult; checkBlock returns this result as is
     * when pageUrl equals one episode's URL and the webEntry and pre-query also match.
     */
    private var cachedResult: TitleMatchResult? = null
    private var cachedEpisodes: List<EpisodesInfo>? = null
    /**
     * Keyed by "title-videoUrlOnly-webEntry-preQuery"; holds only results whose fromCache flag is
     * set, and is cleared when the block configs are reloaded.
     */
    private val resultCache: MutableMap<String, TitleMatchResult> = ConcurrentHashMap()
    /**
     * True only when the last loadBlockConfigs call found a non-empty multi-blacklist config.
     */
    private var useMultiConfig = false

    /**
     * Refreshes the user lists first. Returns false when data is given and its holder reports
     * isEntryBlocked; otherwise asks TitleBlockRules, with flag as the default.
     */
    private fun checkEntryEnable(data: PlayerCallBackData?, entry: String, flag: Boolean): Boolean {
        refreshUserLists()
        val holder = if (data == null) null else PlayerCallbackHolder(this, data)
        return if (holder != null && holder.playerData.isEntryBlocked()) {
            false
        } else TitleBlockRules.isEntryEnabled(entry, flag)
    }

    /**
     * Delivers one TitleMatchResult for a played video. The checks run in this order: page URL
     * blacklist, video URL blacklist, blocked host, KY skip, episode cache, then title matching or
     * queueing. Every path except the queued one calls the callback synchronously on the caller's
     * thread. On the four early paths, when callback is null, nothing is logged to
     * SearchResultLog.
     */
    @UiThread
    fun checkBlock(
        title: String?, pageUrl: String?, videoUrl: String?,
        videoUrlOnly: Boolean, webEntry: String?, from: String?, callback: ResultCallback?
    ) {
        ULog.i(TAG, "checkBlockResult called with: title = [$title], pageUrl = [$pageUrl], videoUrl = [$videoUrl], videoUrlOnly = [$videoUrlOnly], webEntry = [$webEntry], from = $from skipKyBlockEnable = $skipKyBlockEnable")
        // PageUrl黑名单校验： 页面 url 命中黑名单，直接拦截
        if (pageUrl != null && pageUrl.isNotEmpty()) {
            // Both URL blacklists load lazily on the first non-empty URL of either kind. The flag
            // is set before loading, so the same block at the video URL check does not load them
            // again.
            if (!UrlBlacklists.loaded) {
                UrlBlacklists.loaded = true
                UrlBlacklists.loadBlacklist("ucv_cloud_saveto_page_url_blacklist", UrlBlacklists.pageUrls)
                UrlBlacklists.loadBlacklist("ucv_cloud_saveto_video_url_blacklist", UrlBlacklists.videoUrls)
            }
            val pageUrls = UrlBlacklists.pageUrls
            // Looks up the whole URL string as given, with no normalising, so two strings that
            // differ only by a trailing slash are different entries.
            if (!pageUrls.isEmpty() && pageUrls.contains(pageUrl)) {
                ULog.i(TAG, "checkBlockResult hit page url block, pageUrl = $pageUrl from = $from")
                if (callback != null) {
                    // Marked as matched, with tag "page_url_block" and retStatus 7; the video URL
                    // path below uses 8.
                    val matchResult = TitleMatchResult("page_url_block", true)
                    matchResult.title = title
                    matchResult.url = pageUrl
                    matchResult.retStatus = 7
                    callback.onResult(matchResult)
                    SearchResultLog.addResult(matchResult)
                }
                return
            }
        }
        // videoUrl 黑名单校验： 视频 url 命中黑名单，直接拦截
        if (videoUrl != null && videoUrl.isNotEmpty()) {
            if (!UrlBlacklists.loaded) {
                UrlBlacklists.loaded = true
                UrlBlacklists.loadBlacklist("ucv_cloud_saveto_page_url_blacklist", UrlBlacklists.pageUrls)
                UrlBlacklists.loadBlacklist("ucv_cloud_saveto_video_url_blacklist", UrlBlacklists.videoUrls)
            }
            val videoUrls = UrlBlacklists.videoUrls
            if (!videoUrls.isEmpty() && videoUrls.contains(videoUrl)) {
                ULog.i(TAG, "checkBlockResult hit video url block, videoUrl = $videoUrl from = $from")
                if (callback != null) {
                    val matchResult = TitleMatchResult("video_url_block", true)
                    matchResult.title = title
                    // The url field carries pageUrl here too, not the video URL that caused the
                    // hit.
                    matchResult.url = pageUrl
                    matchResult.retStatus = 8
                    callback.onResult(matchResult)
                    SearchResultLog.addResult(matchResult)
                }
                return
            }
        }
        // Called here so that blackHosts and skipKyBlockEnable are filled before the two checks
        // below use them; the URL blacklist checks above do not need them.
        initOnce()

        // For found videos only. The host of pageUrl is tested against the wildcard host patterns.
        // The result has matched false and retStatus 5.
        if (StringUtils2.isEqual(from, "found_video") && blackHosts != null
            && UrlUtils.containsHost(URLUtil.getHost(pageUrl), blackHosts!!)) {
            ULog.i(TAG, "checkBlockResult hit black host, title = $title videoUrlOnly = $videoUrlOnly webEntry = $webEntry from = $from")
            if (callback != null) {
                val matchResult = TitleMatchResult("none", false)
                matchResult.retStatus = 5
                callback.onResult(matchResult)
                SearchResultLog.addResult(matchResult)
            }
            return
        }
        // When videoUrl is a URL, the skip flag is on and the classifier returns "KY", the result
        // has matched false and retStatus 4, and no title matching is done.
        if (StringUtils2.isUrl(videoUrl) && skipKyBlockEnable
            && "KY" == UrlClassifier.classify(videoUrl!!)) {
            ULog.i(TAG, "checkBlockResult hit skip ky, title = $title videoUrlOnly = $videoUrlOnly webEntry = $webEntry from = $from")
            if (callback != null) {
                val matchResult = TitleMatchResult("none", false)
                matchResult.retStatus = 4
                callback.onResult(matchResult)
                SearchResultLog.addResult(matchResult)
            }
            return
        }
        if (initFinished.get())  {
            val query = SearchUrlBuilder.getInstance().preQuery
            val cachedResult = cachedResult
            // hit CACHE_EPISODE
            if (!videoUrlOnly && cachedResult != null && !CollectionUtils.isEmpty(cachedEpisodes)
            && StringUtils2.isEqual(cachedResult.extraInfo, webEntry)
                && StringUtils2.isEqual(cachedResult.originalText, query)
            ) {
                for (episodesInfo in cachedEpisodes!!) {
                    for (info in episodesInfo.episodes!!) {
                        if (StringUtils2.isEqual(info.url, pageUrl)) {
                            cachedResult.url = pageUrl
                            cachedResult.useTime = 0f
                            cachedResult.retStatus = 3
                            ULog.i(TAG, "checkBlockResult end, hit CACHE_EPISODE, $title pageUrl = $pageUrl webEntry = $webEntry from = $from $cachedResult")
                            if (callback != null) {
                                callback.onResult(cachedResult)
                            }
                            return
                        }
                    }
                }
            }
            // Any call that does not hit the episode cache clears it, so the cache serves only
            // calls that come straight after setCachedResult.
            this.cachedResult = null
            cachedEpisodes = null

            val matchResult = matchBlockResult(title, pageUrl, videoUrlOnly, webEntry, from)
            callback?.onResult(matchResult)
            return
        }
        // Loading is not finished. The arguments are saved and the callback is held weakly, so a
        // queued check does not keep its caller alive; if the callback is collected before the
        // queue is drained, no result is delivered.
        val pendingCheck = PendingCheck()
        pendingCheck.title = title
        pendingCheck.pageUrl = pageUrl
        pendingCheck.videoUrlOnly = videoUrlOnly
        pendingCheck.webEntry = webEntry
        pendingCheck.from = from
        pendingCheck.callback = WeakReference(callback)
        synchronized(pendingChecks) {
            if (!initFinished.get()) {
                pendingChecks.add(pendingCheck)
                return
            }
        }
        // Reached when loading finished between the check at the start and taking the lock; the
        // match runs here.
        val matchResult = matchBlockResult(title, pageUrl, videoUrlOnly, webEntry, from)
        callback?.onResult(matchResult)
    }

    /** A found web video needs the block config: loads it on the first call. */
    fun onVideoFound() = initOnce()

    /**
     * Runs once. It reads the KY flag and the blocked host list on the calling thread, then hands
     * initBlockManagers to ThreadManager.execute.
     */
    fun initOnce() {
        ULog.i(TAG, "checkInit, mHasInit = $hasInit mHasInitFinish = ${initFinished.get()}")
        if (hasInit) {
            return
        }
        hasInit = true
        skipKyBlockEnable = CmsConfig.getBoolean("ucv_player_cloudsave_block_skip_ky", true)
        val black_host = CmsConfig.getString("ucv_player_cloudsave_check_black_host", "*.site-one.example,*.site-two.example,*.site-three.example,*.site-four.example")
        // Splits on commas and drops only trailing empty pieces: "*.x,*.y," gives {"*.x", "*.y"},
        // while "" gives an empty set.
        this.blackHosts = HashSet<String>(Arrays.asList(*black_host.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
        ThreadManager.execute({ initBlockManagers(this) }, null, -2)
    }

    /**
     * Returns a cached result when one exists for the key; otherwise runs the blockers in order,
     * fills in the result's fields and logs it to SearchResultLog.
     */
    private fun matchBlockResult(
        title: String?, pageUrl: String?, videoUrlOnly: Boolean, webEntry: String?, from: String?
    ): TitleMatchResult {
        ULog.i(TAG, "checkBlockResult start: title: $title, videoUrlOnly: $videoUrlOnly, webEntry: $webEntry, from: $from")

        var matchResult: TitleMatchResult? = null
        val widthPreQuery = SearchUrlBuilder.getInstance().preQuery
        // Example: title "Show", false, "search" and pre-query "abc" give "Show-false-search-abc";
        // a null value shows up as "null". pageUrl is not part of the key, so a hit returns the
        // object built for the pageUrl that first produced it.
        val cacheKey = "$title-$videoUrlOnly-$webEntry-$widthPreQuery"
        val startTime = System.nanoTime()
        matchResult = resultCache[cacheKey]
        if (matchResult != null) {
            // A hit changes the shared cached object; retStatus and useTime are overwritten on
            // every reuse.
            matchResult.retStatus = 2
        } else {
            if (!CollectionUtils.isEmpty(entryBlockers)) {
                for (titleBlockManager in entryBlockers) {
                    if (titleBlockManager == null) {
                        continue
                    }
                    val matchStartTime = System.nanoTime()
                    val blockConfig = titleBlockManager.blockConfig
                    // A null from syncMatchResult becomes an unmatched result carrying this
                    // blocker's tag. Each pass overwrites matchResult, so when nothing matches,
                    // the result from the last blocker is kept.
                    val result = syncMatchResult(titleBlockManager, title, pageUrl, videoUrlOnly, webEntry, widthPreQuery)
                    if (result == null) {
                        matchResult = TitleMatchResult(blockConfig.blockTag, false)
                    } else {
                        matchResult = result
                    }
                    matchResult.title = title
                    matchResult.extraTag = blockConfig.txtFile
                    val matched = matchResult.matched
                    // The two flags are copied from the config only when this blocker matched.
                    if (matched) {
                        matchResult.skipped = blockConfig.isBlockMultiThreadEntry
                        matchResult.finished = blockConfig.isBlockMultiThreadGuide
                    }
                    // Elapsed milliseconds: 2,500,000 ns divided by 1e6 gives 2.5.
                    val useTime = (System.nanoTime() - matchStartTime) / 1e6.toFloat()
                    matchResult.useTime = useTime
                    ULog.i(
                        titleBlockManager.logTag,
                        "syncMatchResult: title: $title, videoUrlOnly: $videoUrlOnly, webEntry: $webEntry, from: $from, matchResult: $matchResult, blockConfigData: $blockConfig"
                    )
                    // 命中拦截后不再检查后续配置
                    if (matched) {
                        break
                    }
                }
            }
            // Null here only when entryBlockers is empty or holds only null entries.
            if (matchResult == null) {
                matchResult = TitleMatchResult("none", false)
            } else {
                // Every tag except "old", the tag of the fallback config in loadBlockConfigs, is
                // replaced with "multi".
                if (!StringUtils2.isEqual(matchResult.tag, "old")) {
                    matchResult.tag = "multi"
                }
                matchResult.extraInfo = webEntry
                matchResult.title = title
                matchResult.url = pageUrl
                matchResult.originalText = widthPreQuery
                matchResult.hasExtra = videoUrlOnly
            }
            // Only results with fromCache set are stored, so other results are matched again on
            // each call.
            if (matchResult.fromCache) {
                resultCache[cacheKey] = matchResult
            }
        }
        // Replaces the per-blocker time with the total time for the whole call, measured from
        // before the cache lookup.
        matchResult.useTime = (System.nanoTime() - startTime) / 1e6.toFloat()
        SearchResultLog.addResult(matchResult)
        ULog.i(TAG, "checkBlockResult end: title: $title, videoUrlOnly: $videoUrlOnly, webEntry: $webEntry, from: $from, matchResult: $matchResult")
        return matchResult
    }

    /**
     * Applies one blocker's rules in order: mode "0" disables it, then the video URL rule, then
     * the rule for empty or URL-like titles, then title matching by mode. The videoUrl parameter
     * is the videoUrlOnly flag.
     */
    private fun syncMatchResult(
        titleBlockManager: TitleBlockManager, title: String?, pageUrl: String?,
        videoUrl: Boolean, webEntry: String?, preQy: String?
    ): TitleMatchResult? {
        val blockConfig = titleBlockManager.blockConfig
        val mode = blockConfig.blockMode
        if (TextUtils.equals(mode, "0")) {
            return null
        }
        // Example: fromVideoUrl is "1", videoUrlOnly is true and webEntry is "history". This
        // matches "video_url" only when urlBlockAll is true. With webEntry "video_url", it matches
        // whatever videoUrlOnly is.
        if (!TextUtils.equals(mode, "0") && TextUtils.equals(
                "1",
                blockConfig.fromVideoUrl
            ) && ("video_url" == webEntry || videoUrl && ("url" == webEntry || "search" == webEntry || blockConfig.urlBlockAll))
        ) {
            return TitleMatchResult(blockConfig.blockTag, true, "video_url")
        }
        if (blockConfig.blockBeforeTitle) {
            var snakeUrl: String? = pageUrl
            if (!snakeUrl.isNullOrEmpty()) {
                if (snakeUrl.startsWith("https://")) {
                    if (snakeUrl.length > 8) {
                        snakeUrl = snakeUrl.substring(8)
                    }
                } else if (snakeUrl.startsWith("http://")) {
                    if (snakeUrl.length > 7) {
                        snakeUrl = snakeUrl.substring(7)
                    }
                }
            }
            val safeTitle = !TextUtils.isEmpty(title) && !TextUtils.equals(title, pageUrl) && !TextUtils.equals(title, snakeUrl)

            if (!safeTitle) {
                return TitleMatchResult(blockConfig.blockTag, true, "before_title").apply { this.retStatus = 6 }
            }
        }
        if (!title.isNullOrEmpty()) {
            // True when this blocker's config has "1" for the given entry; any other entry gives
            // false.
            val blockByEntryEnable: Boolean = when(webEntry) {
                "video_history", "history" -> TextUtils.equals("1", blockConfig.fromHistory)
                "search" -> TextUtils.equals("1", blockConfig.fromSearch)
                "url" -> TextUtils.equals("1", blockConfig.fromUrl)
                "crashrec" -> TextUtils.equals("1", blockConfig.fromCrash)
                "bookmark" -> TextUtils.equals("1", blockConfig.fromBookmark)
                else -> false
            }
            ULog.i(titleBlockManager.logTag, "syncMatchResult: preQy: $preQy, blockByEntryEnable: $blockByEntryEnable")
            // Mode "1" matches the title alone. Mode "2" matches the title only when it contains a
            // non-empty pre-query or the entry flag is set. Mode "3" is described at its branch.
            // Any other mode returns null.
            return when(mode) {
                "1" -> titleBlockManager.matchTitle(title)
                "2" -> if ((preQy != null && preQy.isNotEmpty() && title.contains(preQy))
                    || blockByEntryEnable) titleBlockManager.matchTitle(title) else null
                "3" -> {
                    // TextUtils.isEmpty treats null as empty, so a missing pre-query with no entry
                    // flag means no match.
                    if (TextUtils.isEmpty(preQy) && !blockByEntryEnable) {
                        return null
                    }
                    val result = titleBlockManager.matchTitle(title)
                    if (result == null) {
                        return result
                    }
                    if (blockByEntryEnable) {
                        return result
                    }
                    // preQy is non-empty here, because an empty preQy could only get this far with
                    // blockByEntryEnable set, and that case returned above. Example: title "X kw
                    // Y" and pre-query "kw" match the same keyword, so the result is returned; a
                    // pre-query that matches a different keyword, or none, gives null.
                    val qyResult = titleBlockManager.matchTitle(preQy)
                    return if (qyResult != null && qyResult.keyword == result.keyword) {
                        result
                    } else {
                        null
                    }
                }
                else -> null
            }
        } else {
            return null
        }
    }

    /**
     * Recomputes the whitelist only when the insight string is non-empty and has changed. The
     * blacklist is read from CMS again on every call.
     */
    private fun refreshUserLists() {
        val userInsightInfoJsonString = CloudUserInsightManager.getInstance().insight.orEmpty()
        if (!TextUtils.isEmpty(userInsightInfoJsonString) && !TextUtils.equals(
                userInsightInfoJsonString,
                lastUserInsight
            )
        ) {
            lastUserInsight = userInsightInfoJsonString
            val whitelistCmsData = CMSService.getInstance().getMultiDataConfig(
                "ucv_player_cloudsave_entry_whitelist",
                VcsUserData::class.java
            )
            if (whitelistCmsData != null && !CollectionUtils.isEmpty(whitelistCmsData.bizDataList)) {
                var userInsightInfoJsonObj: JSONObject? = null

                if (!userInsightInfoJsonString.isEmpty()) {
                    try {
                        // On a parse failure the object stays null, so userType stays null and
                        // matchUserInsight gets null for both.
                        userInsightInfoJsonObj = JSONObject(userInsightInfoJsonString)
                    } catch (e: Exception) {
                        ULog.e(TAG, "parse error, userInsightInfoJsonString = $userInsightInfoJsonString", e)
                    }
                }

                var userType: String? = null
                if (userInsightInfoJsonObj != null) {
                    // The user type follows a fixed precedence. ut_7day_nu equal to 1 gives "1".
                    // Otherwise, member_type SUPER_VIP or Z_VIP gives "3". Otherwise, a
                    // member_type other than UNLOGIN, together with a member_status other than
                    // UNPAID or an expire key, gives "4". Everything else gives "2". optString
                    // returns "" for a missing key, so {} gives "4".
                    userType = if (userInsightInfoJsonObj.optInt("ut_7day_nu") == (1)) {
                        "1"
                    } else if ("SUPER_VIP".equals(userInsightInfoJsonObj.optString("member_type")) || "Z_VIP".equals(userInsightInfoJsonObj.optString("member_type"))) {
                        "3"
                    } else if (!"UNLOGIN".equals(userInsightInfoJsonObj.optString("member_type")) && (!"UNPAID".equals(userInsightInfoJsonObj.optString("member_status")) || userInsightInfoJsonObj.has("svip_to_expire") || userInsightInfoJsonObj.has("zvip_to_expire"))) {
                        "4"
                    } else {
                        "2"
                    }
                }
                // The first bizData that matches wins, and a null whiteListSet becomes an empty
                // set. If none match, TitleBlockRules.whiteList keeps its previous value.
                for (bizData in whitelistCmsData.bizDataList) {
                    if (bizData.matchUserInsight(userInsightInfoJsonObj, userType)) {
                        val whitelist = bizData.whiteListSet ?: Collections.emptySet()
                        TitleBlockRules.whiteList = whitelist
                        break
                    }
                }
            }
        }

        val blacklist = CmsConfig.getString("ucv_player_cloudsave_entry_blacklist", "")
        // The same comma splitting as blackHosts; the "" default gives an empty set.
        val blackList = HashSet<String>(Arrays.asList(*blacklist.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()))
        TitleBlockRules.blackList = blackList
    }

    //是否开启 KY 跳过拦截
    fun isSkipKyBlockEnable(): Boolean {
        return skipKyBlockEnable
    }

    /**
     * Each entry method passes a fixed entry name to checkEntryEnable. Most default to true; the
     * rocket and workerBar checks take the default from the caller.
     */
    fun isPreviewFrameEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "previewFrame", true)
    }

    /**
     * 播放器中云存入口是否显示
     *
     * @return true 展示;   false 不展示
     */
    fun isVideoPreTalvaLorEnable(data: PlayerCallBackData?): Boolean {
        val entryEnable = checkEntryEnable(data, "embedbtn", true)
        ULog.i(TAG, "isVideoPreTalvaLorEnable: entryEnable = $entryEnable params: $data")
        return entryEnable
    }

    fun isRocketEntryEnable(data: PlayerCallBackData?, defValue: Boolean): Boolean {
        return checkEntryEnable(data, "rocket", defValue)
    }

    fun isSvipPanelEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "svipPanel", true)
    }

    fun isCastEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "cast", true)
    }

    fun isDownloadEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "download", true)
    }

    fun isWorkerBarEntryEnable(data: PlayerCallBackData?, defValue: Boolean): Boolean {
        return checkEntryEnable(data, "workerBar", defValue)
    }

    fun isHistoryEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "history", true)
    }

    fun isEntryBtnEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "entrybtn", true)
    }

    fun isErrorEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "error", true)
    }

    fun isLoadingEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "loading", true)
    }

    fun isLoadingStrongEntryEnable(data: PlayerCallBackData?): Boolean {
        return checkEntryEnable(data, "loadingStrong", true)
    }

    /**
     * Like checkEntryEnable, but without the player-data check.
     */
    fun isEntryEnableFor(entry: String, defValue: Boolean): Boolean {
        refreshUserLists()
        return TitleBlockRules.isEntryEnabled(entry, defValue)
    }

    /**
     * Always clears both fields first, so a null result or one without fromCache leaves the
     * episode cache empty.
     */
    fun setCachedResult(matchResult: TitleMatchResult?, episodes: List<EpisodesInfo>?) {
        this.cachedResult = null
        cachedEpisodes = null
        if (matchResult == null || !matchResult.fromCache) {
            return
        }
        cachedResult = matchResult
        cachedEpisodes = episodes
    }

    interface ResultCallback {
        fun onResult(matchResult: TitleMatchResult)
    }

    /**
     * Arguments saved for a check queued before loading finishes; checkBlock always sets callback.
     */
    private class PendingCheck {
        var title: String? = null
        var pageUrl: String? = null
        var videoUrlOnly: Boolean = false
        var webEntry: String? = null
        var from: String? = null
        var callback: WeakReference<ResultCallback>? = null
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private class SingletonHolder {
        companion object {
            private val holderInstance = CloudSaveEntryManager()
            val instance: CloudSaveEntryManager
                get() = holderInstance
        }
    }

    companion object {
        private val TAG = "CloudSaveEntryManager"
        private val assetLoader = object : TitleBlockManager.TitleDataSource {
            // Reads an asset file line by line. If an IOException occurs, it returns the lines
            // read so far, which may be none; the reader is closed in every case.
            override fun loadLines(relativePath: String): Array<String> {
                val assets = AppContextHolder.getContext().assets
                val list: MutableList<String> = ArrayList()
                var bufferedReader: BufferedReader? = null
                try {
                    val open = assets.open(relativePath)
                    bufferedReader = BufferedReader(InputStreamReader(open))
                    while (true) {
                        // readLine returns null at end of file, and the elvis operator then breaks
                        // out of the loop.
                        var readLine:String? = bufferedReader.readLine() ?: break
                        list.add(readLine!!)
                    }
                } catch (ignored: IOException) {
                } finally {
                    IoUtils.closeQuietly(bufferedReader)
                }
                return list.toTypedArray()
            }

            override fun readBytes(filePath: String): ByteArray? {
                return FileUtils2.readBytesIfExists(filePath)
            }
        }

        @JvmStatic
        fun getInstance(): CloudSaveEntryManager {
            return SingletonHolder.instance;
        }

        @JvmStatic
        fun initBlockManagers(manager: CloudSaveEntryManager) {
            ULog.i(TAG, "checkInit initTitleBlockManagers")
            CMSService.getInstance().addMultiDataConfigListener(
                "ucv_cloud_saveto_title_blacklist",
                false,
                TitleBlacklistListener(manager)
            )
            CMSService.getInstance().addMultiDataConfigListener(
                "ucv_cloud_saveto_title_multi_blacklist",
                false,
                TitleMultiBlacklistListener(manager)
            )
            manager.entryBlockers.clear()
            val titleBlockManagers = manager.loadBlockConfigs()
            manager.entryBlockers.addAll(titleBlockManagers)
            // Succeeds only the first time, so a repeat run leaves the flag true.
            manager.initFinished.compareAndSet(false, true)
            ULog.i(TAG, "checkInit initTitleBlockManagers finish")

            synchronized(manager.pendingChecks) {
                for (pendingCheck in manager.pendingChecks) {
                    // Callbacks already collected are skipped, so their checks get no result.
                    val callback = pendingCheck.callback!!.get()
                    if (callback != null) {
                        val matchResult = manager.matchBlockResult(
                            pendingCheck.title,
                            pendingCheck.pageUrl,
                            pendingCheck.videoUrlOnly,
                            pendingCheck.webEntry,
                            pendingCheck.from
                        )
                        ThreadManager.post(2) { callback.onResult(matchResult) }
                    }
                }
                manager.pendingChecks.clear()
            }
        }

        @JvmStatic
        fun onBlockConfigChanged(manager: CloudSaveEntryManager) {
            ULog.i(TAG, "handleTitleBlockConfigChanged")
            val titleBlockManagers = manager.loadBlockConfigs()
            if (!CollectionUtils.isEmpty(titleBlockManagers)) {
                manager.entryBlockers.clear()
                manager.entryBlockers.addAll(titleBlockManagers)
                manager.resultCache.clear()
            }
        }

        @JvmStatic
        fun hasMultiConfig(manager: CloudSaveEntryManager): Boolean {
            return manager.useMultiConfig;
        }
    }

    private fun loadBlockConfigs(): List<TitleBlockManager> {
        // Uses the multi-blacklist config when it has entries. Otherwise it builds one fallback
        // config tagged "old", which is added only when its mode is not "0", so the list can come
        // back empty. The list is sorted before it is returned.
        val blockManagers = ArrayList<TitleBlockManager>()
        val loader = assetLoader
        val multiCMSData = CMSService.getInstance()
            .getMultiDataConfig("ucv_cloud_saveto_title_multi_blacklist", EntryConfigData::class.java)
        useMultiConfig = false
        if (multiCMSData != null && !CollectionUtils.isEmpty(multiCMSData.bizDataList)) {
            useMultiConfig = true
            for (blockConfig in multiCMSData.bizDataList) {
                // Example: imagePackSavePath "/data/p" and txtFile "a.txt" give "/data/p/a.txt" on
                // Android.
                blockConfig.txtFilePath = multiCMSData.imagePackSavePath + File.separator + blockConfig.txtFile
                ULog.i(TAG, "init multi: " + blockConfig.blockTag)
                blockConfig.blockBeforeTitle = CmsConfig.getBoolean("ucv_player_cloudsave_block_before_title", true)
                blockConfig.urlBlockAll = CmsConfig.getBoolean("cms_only_video_url_all_entry_block", true)
                blockManagers.add(TitleBlockManager(blockConfig, loader))
            }
        }
        if (blockManagers.isEmpty()) {
            val blockConfig = EntryConfigData()
            blockConfig.blockTag = "old"
            blockConfig.blockPriority = 0
            blockConfig.blockMode = CmsConfig.getString("ucv_cloud_saveto_title_block_mode", "1")
            val file = CMSService.getInstance().getMultiDataConfig("ucv_cloud_saveto_title_blacklist", VcsConfigData::class.java)
            if (file == null || CollectionUtils.isEmpty(file.bizDataList)) {
                // With no title blacklist config, the fallback config is marked to use its
                // hardcoded list and gets no txtFile path.
                blockConfig.useHardcode = true
            } else {
                blockConfig.txtFile = file.bizDataList[0].txtfile
                blockConfig.txtFilePath = File(file.imagePackSavePath, blockConfig.txtFile).getAbsolutePath()
            }
            val fromCmsData = CMSService.getInstance().getMultiDataConfig(
                "ucv_cloud_saveto_title_block_mode_by_entry",
                FromData::class.java
            )
            // The per-entry flags come only from the first FromData item; when that config is
            // missing, the flags keep their EntryConfigData defaults.
            if (fromCmsData != null && !CollectionUtils.isEmpty(fromCmsData.bizDataList)) {
                blockConfig.fromSearch = fromCmsData.bizDataList[0].from_search
                blockConfig.fromHistory = fromCmsData.bizDataList[0].from_history
                blockConfig.fromBookmark = fromCmsData.bizDataList[0].from_bookmark
                blockConfig.fromUrl = fromCmsData.bizDataList[0].from_url
                blockConfig.fromCrash = fromCmsData.bizDataList[0].from_crash
                blockConfig.fromVideoUrl = fromCmsData.bizDataList[0].from_video_url
            }
            if (blockConfig.blockMode != null && blockConfig.blockMode != "0") {
                blockConfig.blockBeforeTitle = CmsConfig.getBoolean("ucv_player_cloudsave_block_before_title", true)
                blockConfig.urlBlockAll = CmsConfig.getBoolean("cms_only_video_url_all_entry_block", true)
                blockManagers.add(TitleBlockManager(blockConfig, loader))
            }
            blockConfig.toString()
        }
        if (!CollectionUtils.isEmpty(blockManagers)) {
            // The comparator's order is the order in which matchBlockResult tries the blockers,
            // and the first match wins.
            Collections.sort(blockManagers, BlockPriorityComparator())
        }
        return blockManagers
    }
}
