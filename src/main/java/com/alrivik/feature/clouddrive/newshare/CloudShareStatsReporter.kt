/*
 * Reports share-dialog and share-download statistics by turning each user action into a stat event
 * with a flat map of string parameters. setShareContext stores one shared ShareStatInfo. Its
 * pageName and spmB name every event, and buildCommonParams flattens its extraParams and extParams
 * into each event's parameters. buildCommonParams also adds an "entry" source that resolveEntry
 * and normalizeScene normalize. Page-level events send nothing until a context is set, while
 * sendEvent and sendShareFunctionEvent fall back to createDefaultContext. Display and show events
 * use the update variant of CloudDriveStats or the expose type, and all other events use
 * reportPageWithExtras or the click type.
 */
package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredTypeStat
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.clouddrive.CloudDriveStats
import dh.ShareData
import dh.ShareStatInfo
import kotlinx.serialization.json.jsonPrimitive
import spm.ParamBuilder
import stat.StatEvent

/**
 * 分享统计上报。
 */
object CloudShareStatsReporter {
    /** The reporter, under the name its Java and Kotlin callers use. */
    @JvmField
    val instance = this

    private const val KEY_ENTRY = "entry"
    private const val KEY_A2S0K = "a2s0k"

    /**
     * Event types. sendEvent passes them to StatAgent.onEvent, and sendShareFunctionEvent uses
     * them to choose between reportPageWithExtras and reportPageUpdateWithExtras.
     */
    private const val TYPE_UC_STAT_CLICK_ELEMENT = 2101
    private const val TYPE_UC_STAT_EXPOSE = 2201

    /**
     * The canonical entry values. Every result of normalizeScene is one of these, so every "entry"
     * that resolveEntry produces is in this set, "unknown" included. A raw value that equals one
     * of them after trimming and lowercasing is accepted as it is.
     */
    private val validSources = setOf(
        "unknown",
        "quarkhome",
        "tools",
        "user_center",
        "documents",
        "personal",
        "external",
        "videotransfer",
        "quarkhome_card",
        "quarkchat",
        "widget"
    )

    /**
     * Parameter keys that resolveEntry searches for a source value, in this order and ignoring
     * case. A key whose value does not normalize is skipped rather than ending the search, so an
     * earlier key wins only when its value is recognizable.
     */
    private val sourceKeys = listOf(
        "entry",
        "from_entry",
        "page_entry",
        "fromWhere",
        "from_where",
        "share_scene",
        "scene",
        "source",
        "from",
        "biz_scene",
        "page_name",
        "pageName"
    )

    /**
     * Shared context for every event. It stays null until setShareContext runs, and after that the
     * shown code never clears it, because a null argument is replaced with a default context.
     */
    private var shareContext: ShareStatInfo? = null

    fun setShareContext(info: ShareStatInfo?) {
        // Passing null still leaves a context set, so later page-level events are reported under
        // the current StatAgent2 page instead of being skipped.
        shareContext = info ?: createDefaultContext()
    }

    /**
     * Builds a context from StatAgent2's page name and logic page name, both queried with
     * "default". The logic page name goes through ParamBuilder.toSpmB, and spmB falls back to
     * "share" when that yields null.
     */
    fun createDefaultContext(): ShareStatInfo {
        val pageName = StatAgent2.getInstance().getPageName("default")
        val logicPageName = StatAgent2.getInstance().getLogicPageName("default")
        return ShareStatInfo(
            pageName = pageName!!,
            spmB = ParamBuilder.toSpmB(logicPageName) ?: "share",
        )
    }

    /**
     * The argument matters only when no context is stored: the stored shareContext is preferred
     * for the extras, while the argument is preferred for the pageName/spmB fallback in
     * resolveEntry.
     */
    private fun buildCommonParams(shareInfo: ShareStatInfo? = shareContext): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        val currentContext = shareContext ?: shareInfo
        
        if (currentContext != null) {
            // Each JSON value is rendered with jsonPrimitive.content, so string values lose their
            // quotes; an object or array value makes jsonPrimitive throw.
            currentContext.extraParams?.let { extraParams ->
                params.putAll(extraParams.entries.map { (k, v) -> 
                    k to v.jsonPrimitive.content
                })
            }

            // extParams is merged after extraParams, so its value wins when both hold the same
            // key.
            currentContext.extParams?.let { extParams ->
                params.putAll(extParams.entries.map { (k, v) -> 
                    k to v.jsonPrimitive.content
                })
            }
        }

        val entry = resolveEntry(params, shareInfo ?: currentContext)
        // Overwrites any "entry" taken from the extras with the resolved value. Example: extras
        // {"from": "Chat_List"} give entry "quarkchat", since "chat_list" contains "chat".
        params.put(KEY_ENTRY, entry)
        return params
    }

    /**
     * 将来源别名归一化为标准入口值，无法识别时返回 null。
     */
    private fun normalizeScene(scene: String): String? {
        // Trimming and lowercasing let " QuarkHome " match "quarkhome" exactly; the Chinese
        // substrings below are unaffected by lowercasing.
        val normalized = scene.trim().lowercase()
        if (normalized.isBlank()) return null
        if (normalized in validSources) return normalized

        // Branch order decides overlaps, because the first match wins. "chat" and "im_" are tested
        // first, so "widget_chat" gives "quarkchat". "cloud_oblenex" gives "videotransfer" before
        // the broad "cloud_" test under documents can see it. "personal_center" gives
        // "user_center" before the "personal" test. "homepage_card" gives "quarkhome_card" before
        // "homepage" can give "quarkhome".
        return when {
            normalized.contains("page_clouddrive_im_chat_page") ||
                normalized.contains("quarkchat") ||
                normalized.contains("chat") ||
                normalized.contains("im_") ||
                normalized.contains("群组") ||
                normalized.contains("聊天") -> "quarkchat"
            normalized.contains("widget") || normalized.contains("桌面组件") -> "widget"
            // Here && binds tighter than ||, so "卡片" alone is not enough and counts only together
            // with "首页" or "home", while the three *_card spellings match on their own.
            normalized.contains("quarkhome_card") ||
                normalized.contains("homepage_card") ||
                normalized.contains("home_card") ||
                normalized.contains("卡片") &&
                (normalized.contains("首页") || normalized.contains("home")) -> "quarkhome_card"
            normalized.contains("videotransfer") ||
                normalized.contains("video_transfer") ||
                normalized.contains("video_cloud") ||
                normalized.contains("cloud_oblenex") ||
                normalized.contains("native_video") ||
                normalized.contains("视频云") ||
                normalized.contains("视频") -> "videotransfer"
            normalized.contains("external") ||
                normalized.contains("outside") ||
                normalized.contains("outsite") ||
                normalized.contains("app_share") ||
                normalized.contains("main_website") ||
                normalized.contains("端外") -> "external"
            normalized.contains("tool") || normalized.contains("工具") -> "tools"
            normalized.contains("user_center") ||
                normalized.contains("usercenter") ||
                normalized.contains("personal_center") ||
                normalized.contains("个人中心导航") -> "user_center"
            normalized.contains("personal") || normalized.contains("个人中心跳") -> "personal"
            normalized.contains("documents") ||
                normalized.contains("document") ||
                normalized.contains("file_manager") ||
                normalized.contains("filemanager") ||
                normalized.contains("clouddrive") ||
                normalized.contains("cloud_") ||
                normalized.contains("download") ||
                normalized.contains("文件管理") -> "documents"
            // Plain "home" must match exactly, so a value that merely contains it, such as
            // "home_tab", reaches no branch and gives null.
            normalized.contains("quarkhome") ||
                normalized.contains("browser_home") ||
                normalized.contains("homepage") ||
                normalized == "home" ||
                normalized.contains("夸克首页") -> "quarkhome"
            else -> null
        }
    }

    /**
     * Returns the first recognizable source from the params, then from the context's pageName,
     * then from its spmB, and otherwise "unknown". Example: for {"entry": "xyz", "Scene": "群组聊天"},
     * "xyz" normalizes to null, so the search moves on and the case-insensitive "scene" key gives
     * "quarkchat".
     */
    private fun resolveEntry(params: Map<String, String>, shareInfo: ShareStatInfo?): String {
        // Only the first entry that matches each key case-insensitively is considered, so when
        // both "Entry" and "entry" are present, map iteration order decides.
        sourceKeys.firstNotNullOfOrNull { key ->
            params.entries.firstOrNull { it.key.equals(key, ignoreCase = true) }
                ?.value
                ?.let(::normalizeScene)
        }?.let { return it }

        shareInfo?.pageName?.let(::normalizeScene)?.let { return it }
        shareInfo?.spmB?.let(::normalizeScene)?.let { return it }

        return "unknown"
    }

    /**
     * Clamps negative sizes and counts to zero, so a size of -1 is sent as "0"; names and types
     * pass through as given.
     */
    private fun buildFileParams(
        windowType: String,
        size: Long,
        imgNumber: Int,
        fileName: String,
        fileType: String,
    ): Map<String, String> = mapOf(
        "window_type" to windowType,
        "file_size" to size.coerceAtLeast(0L).toString(),
        "img_number" to imgNumber.coerceAtLeast(0).toString(),
        "file_name" to fileName,
        "file_type" to fileType,
    )

    /**
     * Reports a share_click with no explicit scene, so sharescene becomes "mutual" or "normal";
     * nothing is sent while no context is set.
     */
    fun reportShareTarget(target: String, shareData: ShareData<out Shareable>) {
        reportShareClick(target, shareData, null)
    }

    /**
     * Delegates with the target's string value, which becomes the buttontype parameter.
     */
    fun reportShareTargetClick(target: CloudShareTarget, shareData: ShareData<out Shareable>) {
        reportShareTarget(target.target, shareData)
    }

    /**
     * 文件发送点击，图片类型上报 rawimg，其余上报 rawfile。
     */
    fun reportSendFileClick(entryType: String, shareData: ShareData<out Shareable>) {
        // The match ignores case, so "IMG" also gives "rawimg"; any other entry type, a blank one
        // included, gives "rawfile".
        reportShareClick(
            buttontype = if (entryType.equals("img", ignoreCase = true)) "rawimg" else "rawfile",
            shareData = shareData,
            shareScene = "文件发送"
        )
    }

    fun reportBackgroundDownloadToShare(
        windowType: String,
        size: Long,
        imgNumber: Int,
        fileNames: String,
        fileTypes: String,
    ) {
        // sendEvent adds the context, the base parameters and the entry to these file parameters.
        sendEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "share_click_toshare",
            category = "background_download",
            action = "completes",
            params = buildFileParams(windowType, size, imgNumber, fileNames, fileTypes),
        )
    }

    fun reportBackgroundDownload(
        downloadType: String,
        size: Long,
        imgNumber: Int,
        fileNames: String,
        fileTypes: String,
    ) {
        // Sends download_type in place of window_type, and builds the map inline with the same
        // zero clamping as buildFileParams.
        sendEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "share_background_download",
            category = "download",
            action = "rawfile",
            params = mapOf(
                "download_type" to downloadType,
                "file_size" to size.coerceAtLeast(0L).toString(),
                "img_number" to imgNumber.coerceAtLeast(0).toString(),
                "file_name" to fileNames,
                "file_type" to fileTypes,
            ),
        )
    }

    fun reportDownloadingShow(
        windowType: String,
        size: Long,
        imgNumber: Int,
        fileNames: String,
        fileTypes: String,
    ) {
        // Exposure while the download runs, with action "rawfile"; reportDownloadedShow uses the
        // same category and parameters with action "completes".
        sendEvent(
            type = TYPE_UC_STAT_EXPOSE,
            eventName = "share_downloading_show",
            category = "download",
            action = "rawfile",
            params = buildFileParams(windowType, size, imgNumber, fileNames, fileTypes),
        )
    }

    fun reportDownloadedShow(
        windowType: String,
        size: Long,
        imgNumber: Int,
        fileNames: String,
        fileTypes: String,
    ) {
        sendEvent(
            type = TYPE_UC_STAT_EXPOSE,
            eventName = "share_downloaded_show",
            category = "download",
            action = "completes",
            params = buildFileParams(windowType, size, imgNumber, fileNames, fileTypes),
        )
    }

    fun reportDownloadFailShow(
        failCause: String,
        windowType: String,
        size: Long,
        imgNumber: Int,
        fileNames: String,
        fileTypes: String,
    ) {
        // fail_cause is appended to the file parameters with Map plus, which returns a new map.
        sendEvent(
            type = TYPE_UC_STAT_EXPOSE,
            eventName = "share_download_fail_show",
            category = "download",
            action = "fail",
            params = buildFileParams(windowType, size, imgNumber, fileNames, fileTypes) + ("fail_cause" to failCause),
        )
    }

    fun reportContinueShareFail(
        failCause: String,
        imgNumber: Int,
        failNumber: Int,
        fileNames: String,
        fileTypes: String,
    ) {
        // Both counts are clamped to zero from below, and no size or window type is sent for this
        // event.
        sendEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "share_click_continue_share",
            category = "download",
            action = "fail",
            params = mapOf(
                "fail_cause" to failCause,
                "img_number" to imgNumber.coerceAtLeast(0).toString(),
                "fail_number" to failNumber.coerceAtLeast(0).toString(),
                "file_name" to fileNames,
                "file_type" to fileTypes,
            ),
        )
    }

    fun reportSizeSuggestShow(
        suggestSize: Long,
        size: Long,
        fileNames: String,
        fileTypes: String,
    ) {
        sendEvent(
            type = TYPE_UC_STAT_EXPOSE,
            eventName = "share_size_suggest_show",
            category = "size",
            action = "suggest",
            params = mapOf(
                "suggest_size" to suggestSize.coerceAtLeast(0L).toString(),
                "file_size" to size.coerceAtLeast(0L).toString(),
                "file_name" to fileNames,
                "file_type" to fileTypes,
            ),
        )
    }

    fun reportSizeSuggestLinkShare(
        suggestSize: Long,
        size: Long,
        fileNames: String,
        fileTypes: String,
    ) {
        // Same parameters as reportSizeSuggestShow, sent as a click rather than an exposure.
        sendEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "share_size_suggest_linkshare",
            category = "size",
            action = "suggest",
            params = mapOf(
                "suggest_size" to suggestSize.coerceAtLeast(0L).toString(),
                "file_size" to size.coerceAtLeast(0L).toString(),
                "file_name" to fileNames,
                "file_type" to fileTypes,
            ),
        )
    }

    fun reportDownloadFailLinkShare(
        windowType: String,
        fileTypes: String,
        fileNames: String,
        failCause: String,
        fileImg: Boolean,
        imgNumber: Int,
    ) {
        // imgs encodes fileImg as "1" or "0" and is sent next to img_number, which carries the
        // count.
        sendEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "share_download_fail_linkshare",
            category = "download",
            action = "fail",
            params = mapOf(
                "window_type" to windowType,
                "file_type" to fileTypes,
                "file_name" to fileNames,
                "fail_cause" to failCause,
                "imgs" to if (fileImg) "1" else "0",
                "img_number" to imgNumber.coerceAtLeast(0).toString(),
            ),
        )
    }

    fun reportImShareClick(
        entryType: String,
        imgNumber: Int,
    ) {
        // All three derived values compare entryType with "img" ignoring case, while entry_type
        // itself is sent unchanged. Example: "IMG" gives rawfile_type "img" and button_type
        // "send_as_image"; rawfile is always "1" here.
        sendEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "share_click_im",
            category = "share",
            action = "click",
            params = mapOf(
                "entry_type" to entryType,
                "img_number" to imgNumber.coerceAtLeast(0).toString(),
                "rawfile" to "1",
                "rawfile_type" to if (entryType.equals("img", ignoreCase = true)) "img" else "file",
                "button_type" to if (entryType.equals("img", ignoreCase = true)) "send_as_image" else "send_as_file",
            ),
        )
    }

    fun reportShareDisplay(
        shareData: ShareData<out Shareable>,
        rawfileType: String?,
    ) {
        // Skipped entirely until setShareContext has run; unlike sendEvent, this method has no
        // default context to fall back on.
        val shareInfo = shareContext ?: return
        val event = StatEvent.create(
            shareInfo.pageName,
            "share_display",
            ParamBuilder.buildSpm(
                shareInfo.spmB,
                "share",
                "display"
            )
        )
        val params = buildCommonParams()
        params.put("sharescene", if (shareData.isMutual) "mutual" else "normal")
        // A null or blank type gives rawfile "0", yet rawfile_type still reads "file", because a
        // null receiver never equals "img".
        params.put("rawfile", if (rawfileType.isNullOrBlank()) "0" else "1")
        params.put(
            "rawfile_type",
            if (rawfileType.equals("img", ignoreCase = true)) "img" else "file",
        )
        CloudDriveStats.reportPageUpdateWithExtras(event, params)
    }

    fun reportContinueShare(count: Int) {
        // windowType is null, so no window_type is sent, and count goes out as dis_filenumber.
        sendShareFunctionEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "continue_share",
            windowType = null,
            disFileNumber = count,
        )
    }

    fun reportForbidShareShow(windowType: String, count: Int) {
        // This event name is the only one that gets the spm segments "forbid"/"share" instead of
        // "share"/"function" in sendShareFunctionEvent.
        sendShareFunctionEvent(
            type = TYPE_UC_STAT_EXPOSE,
            eventName = "forbid_share_show",
            windowType = windowType,
            disFileNumber = count,
        )
    }

    fun reportClickFeedback(windowType: String, count: Int) {
        sendShareFunctionEvent(
            type = TYPE_UC_STAT_CLICK_ELEMENT,
            eventName = "click_feedback",
            windowType = windowType,
            disFileNumber = count,
        )
    }

    fun reportGroupConnect(
        connectState: String,
        groupCount: String,
        groupConnect: String,
        groupId: String,
        groupName: String,
    ) {
        // Group events use "0" for both spm segments. The group fields are put after
        // buildCommonParams, so they replace same-named keys such as "id" or "name" that come from
        // the context extras.
        val shareInfo = shareContext ?: return
        val event = StatEvent.create(
            shareInfo.pageName,
            "group_connect",
            ParamBuilder.buildSpm(shareInfo.spmB, "0", "0")
        )
        val params = buildCommonParams()
        params.put("connect_state", connectState)
        params.put("group_count", groupCount)
        params.put("group_connect", groupConnect)
        params.put("id", groupId)
        params.put("name", groupName)
        CloudDriveStats.reportPageWithExtras(event, params)
    }

    /** Like [reportGroupConnect], for selecting ("1") or cancelling ("0") a group in the share dialog. */
    fun reportGroupSelect(
        selectState: String,
        groupCount: String,
        groupSelect: String,
        groupId: String,
        groupName: String,
    ) {
        val shareInfo = shareContext ?: return
        val event = StatEvent.create(
            shareInfo.pageName,
            "group_select",
            ParamBuilder.buildSpm(shareInfo.spmB, "0", "0")
        )
        val params = buildCommonParams()
        params.put("select_state", selectState)
        params.put("group_count", groupCount)
        params.put("group_select", groupSelect)
        params.put("id", groupId)
        params.put("name", groupName)
        CloudDriveStats.reportPageWithExtras(event, params)
    }

    /**
     * Skipped while no context is set; the flag is sent as "1" or "0".
     */
    fun reportGroupCreate(checkNewGroup: Boolean, groupName: String) {
        val shareInfo = shareContext ?: return
        val event = StatEvent.create(
            shareInfo.pageName,
            "group_create",
            ParamBuilder.buildSpm(shareInfo.spmB, "0", "0")
        )
        val params = buildCommonParams()
        params.put("check_new_group", if (checkNewGroup) "1" else "0")
        params.put("group_name", groupName)
        CloudDriveStats.reportPageWithExtras(event, params)
    }

    /**
     * Click events go through reportPageWithExtras and the matching displays go through the update
     * variant; both carry only the common parameters.
     */
    fun reportCustomPasswordClick() {
        val shareInfo = shareContext ?: return
        CloudDriveStats.reportPageWithExtras(
            StatEvent.create(
                shareInfo.pageName,
                "custom_password_click",
                ParamBuilder.buildSpm(
                    shareInfo.spmB,
                    "custom_password",
                    "click"
                )
            ),
            buildCommonParams()
        )
    }

    fun reportCustomPasswordDisplay() {
        val shareInfo = shareContext ?: return
        CloudDriveStats.reportPageUpdateWithExtras(
            StatEvent.create(
                shareInfo.pageName,
                "custom_password_display",
                ParamBuilder.buildSpm(
                    shareInfo.spmB,
                    "custom_password",
                    "display"
                )
            ),
            buildCommonParams()
        )
    }

    fun reportCustomPanelClick() {
        val shareInfo = shareContext ?: return
        CloudDriveStats.reportPageWithExtras(
            StatEvent.create(
                shareInfo.pageName,
                "custom_panel_click",
                ParamBuilder.buildSpm(
                    shareInfo.spmB,
                    "custom_panel",
                    "click"
                )
            ),
            buildCommonParams()
        )
    }

    /**
     * 限制访问点击。
     *
     * @param target 点击按钮类型
     * @param accessNumber 可访问次数
     * @param fillingVerify 是否需要填写验证（1=是，0=否）
     * @param expiredType 分享有效时间
     */
    fun reportRestrictAccessClick(
        target: String,
        accessNumber: Int,
        fillingVerify: Boolean,
        expiredType: ShareExpiredType,
    ) {
        // Skipped while no context is set. accessNumber is sent as its decimal string, and
        // ShareExpiredTypeStat.toTimeType maps the expiry type to timetype.
        val shareInfo = shareContext ?: return
        val event = StatEvent.create(
            shareInfo.pageName,
            "restrict_access_click",
            ParamBuilder.buildSpm(
                shareInfo.spmB,
                "restrict_access",
                "click"
            )
        )
        val params = buildCommonParams()
        params.put("buttontype", target)
        params.put("access_number", accessNumber.toString())
        params.put("filling_verify", if (fillingVerify) "1" else "0")
        params.put("timetype", ShareExpiredTypeStat.toTimeType(expiredType))
        CloudDriveStats.reportPageWithExtras(event, params)
    }

    /**
     * 限制访问显示。
     */
    fun reportRestrictAccessDisplay() {
        // Exposure counterpart of reportRestrictAccessClick, carrying only the common parameters.
        val shareInfo = shareContext ?: return
        val event = StatEvent.create(
            shareInfo.pageName,
            "restrict_access_display",
            ParamBuilder.buildSpm(
                shareInfo.spmB,
                "restrict_access",
                "display"
            )
        )
        CloudDriveStats.reportPageUpdateWithExtras(event, buildCommonParams())
    }

    /**
     * share_* 子事件的公共上报出口：统一补齐 a2s0k/entry 与分享页上下文。
     */
    private fun sendEvent(
        type: Int,
        eventName: String,
        category: String,
        action: String,
        params: Map<String, String>,
    ) {
        // When no context is stored, each call builds a fresh default context without storing it,
        // so these events are still sent before setShareContext.
        val shareInfo = shareContext ?: createDefaultContext()
        val defaultParams = CloudDriveStats.createBaseParams()
        // The order of the layers decides collisions: the base params come first, then the common
        // params, then the caller's params, and each later layer overwrites the earlier ones.
        defaultParams.putAll(buildCommonParams(shareInfo))
        defaultParams.putAll(params)
        
        // Re-resolves entry over the merged map. buildCommonParams already stored a value from
        // validSources under "entry", the first source key, so that value normally comes back
        // unchanged, while an "entry" supplied by the caller would be normalized here instead.
        defaultParams[KEY_ENTRY] = resolveEntry(defaultParams, shareInfo)
        
        // The spm combines KEY_A2S0K, the context's spmB and the event's category and action, for
        // example category "download" with action "fail" for the download failure events.
        val a2s0k = ParamBuilder.buildFullSpm(KEY_A2S0K, shareInfo.spmB, category, action)
        val event = StatEvent.create(
            shareInfo.pageName,
            eventName,
            a2s0k,
            "clouddrive"
        )
        
        // type reaches StatAgent.onEvent unchanged, and the callers here pass only the click or
        // the expose constant.
        StatAgent.onEvent(type, event, defaultParams)
    }

    private fun sendShareFunctionEvent(
        type: Int,
        eventName: String,
        windowType: String?,
        disFileNumber: Int,
    ) {
        // Same fallback as sendEvent, but the event goes through CloudDriveStats and carries no
        // base parameters from createBaseParams.
        val shareInfo = shareContext ?: createDefaultContext()
        val params = buildCommonParams(shareInfo).apply {
            if (windowType != null) {
                put("window_type", windowType)
            }
            // A negative count is sent as "0".
            put("dis_filenumber", disFileNumber.coerceAtLeast(0).toString())
        }
        val statParams = if (eventName == "forbid_share_show") {
            ParamBuilder.buildFullSpm(KEY_A2S0K, shareInfo.spmB, "forbid", "share")
        } else {
            ParamBuilder.buildFullSpm(KEY_A2S0K, shareInfo.spmB, "share", "function")
        }
        val event = StatEvent.create(
            shareInfo.pageName,
            eventName,
            statParams
        )
        // Only the two known types report anything; any other value sends nothing.
        when (type) {
            TYPE_UC_STAT_CLICK_ELEMENT -> CloudDriveStats.reportPageWithExtras(event, params)
            TYPE_UC_STAT_EXPOSE -> CloudDriveStats.reportPageUpdateWithExtras(event, params)
        }
    }

    /**
     * 上报分享点击事件。
     *
     * @param buttontype 按钮类型（见 CloudShareTarget.target）
     * @param shareData 分享数据（含是否互传、有效期）
     * @param shareScene 分享场景，为 null 时按是否互传取 mutual/normal
     */
    private fun reportShareClick(
        buttontype: String,
        shareData: ShareData<out Shareable>,
        shareScene: String?,
    ) {
        // Returns without reporting until a context is set.
        val shareInfo = shareContext ?: return
        val event = StatEvent.create(
            shareInfo.pageName,
            "share_click",
            ParamBuilder.buildSpm(
                shareInfo.spmB,
                "share",
                "click"
            )
        )
        
        val params = buildCommonParams()
        params.put("buttontype", buttontype)
        params.put("sharescene", shareScene ?: if (shareData.isMutual) "mutual" else "normal")
        // id is always sent empty for share clicks.
        params.put("id", "")
        params.put("timetype", ShareExpiredTypeStat.toTimeType(shareData.expiredType))
        
        CloudDriveStats.reportPageWithExtras(event, params)
    }
}
