/*
 * Collects the photo editor's analytics in one shared reporter object. Each public method turns a
 * user action, panel exposure or AI result into a string-to-string map and hands it to statClick,
 * statExpose or statCustom, whose overrides pass it on to the StatReporter implementation. Most
 * maps start from buildCommonParams, which adds the entry source and the account and device ids;
 * the filter, one-tap and snap events and several beautify events send only their own keys, or
 * none. Mutable fields hold the session id, the entry source and several timestamps, so the
 * durations depend on call order: reportImportPrepared, then reportPageVisible, then reportSuccess
 * or reportExportFailed for importing, and reportExportStart, reportSecurityCheck, then
 * reportExportComplete for exporting. Every method and computed property first checks
 * `$surgeonFlag` and, when that handler takes the member's id, returns the handler's result
 * instead of running its own body.
 */
package app.stat

import android.graphics.Bitmap
import android.text.TextUtils
import cms.CmsConfig
import com.brarelor.canvas.AIStudioEditType
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.itrace.ExportTraceRecorder
import com.alrivik.business.stat.PageShowTracker
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatUtils
import com.alrivik.feature.account.AccountManager
import app.camera.contract.PageInfo
import app.camera.contract.StatEvent
import java.util.HashMap
import java.util.HashSet

object EditorStatTracker : StatReporter {
    // Checked by every member; when it supports the member's id, the call is dispatched to it instead
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    /**
     * Public and exposed to Java as a plain field, so other code assigns it directly. Its value is
     * copied into session_id by most click and result events, and it is compared with
     * lastSessionId to gate the export steps. It starts empty, which equals lastSessionId's
     * starting value, so no export event is sent until a non-empty id has been assigned.
     */
    @JvmField
    var sessionId = ""

    /**
     * Fallback for enter_from when a caller passes a null or empty entry source to
     * buildCommonParams. It is also sent unchanged as bu_from in the AI result and create-status
     * events.
     */
    @JvmField
    var defaultEnterFrom = ""

    /**
     * Overwritten from StatUtils.getUtdid(false) on every buildCommonParams call, so it holds the
     * last value read rather than one fixed at start-up.
     */
    @JvmField
    var utdid = ""

    /**
     * Refreshed from AccountManager on every buildCommonParams call; when the value read is empty,
     * the ucid key is left out of that event.
     */
    @JvmField
    var uid = ""

    /**
     * Stamped by reportImportPrepared. reportPageVisible, reportSuccess, reportExportFailed and
     * reportExportComplete subtract it from the current time. While it is still 0, each of those
     * differences equals the raw current time in milliseconds.
     */
    private var loadStartTimeMs = 0L

    /**
     * Stamped by reportPageVisible and read by reportSuccess and reportExportFailed as the start
     * of panel_duration_ms.
     */
    private var panelStartTimeMs = 0L

    /**
     * Stamped by reportExportStart for each session that passes its guard; reportSecurityCheck and
     * reportExportComplete measure their durations from it.
     */
    private var exportStartTimeMs = 0L

    /**
     * Stamped by reportSecurityCheck and read by reportExportComplete, which splits the export
     * time at this moment: checking before it, image saving after it.
     */
    private var securityCheckTimeMs = 0L

    /**
     * Session id of the last export completion that was sent. While sessionId equals it,
     * reportExportStart, reportSecurityCheck and reportExportComplete return without doing
     * anything, until sessionId is changed.
     */
    private var lastSessionId = ""

    /**
     * Starts true and is cleared by the first reportSuccess or reportExportFailed. Only the first
     * import outcome in the process, and the prepared and page-visible events before it, carry
     * is_first_enter "1".
     */
    private var isFirstEnter = true


    /**
     * Builds a fresh mutable map on each call, so callers can add or overwrite keys without
     * affecting other events. enter_from is always present; ucid and utdid appear only when
     * non-empty. As a side effect, the public uid and utdid fields are overwritten with the values
     * just read.
     */
    private fun buildCommonParams(enterFrom: String?): MutableMap<String, String> {
        // When the handler takes id "4", whatever it returns is cast to a mutable string map, so
        // it has to return a map for callers to keep adding keys.
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, enterFrom)) as MutableMap<String, String>
        }
        val params: MutableMap<String, String> = HashMap()
        // TextUtils.isEmpty treats null and "" alike, so both fall back to defaultEnterFrom. For
        // example, enterFrom null with defaultEnterFrom "home" gives "home", while "share" is kept
        // as given. The elvis branch is only reached for a non-empty value.
        val currentEnterFrom = if (TextUtils.isEmpty(enterFrom)) defaultEnterFrom else enterFrom ?: ""
        params["enter_from"] = currentEnterFrom
        uid = AccountManager.getInstance().getUid()
        if (!TextUtils.isEmpty(uid)) {
            params["ucid"] = uid
        }
        utdid = StatUtils.getUtdid(false)
        if (!TextUtils.isEmpty(utdid)) {
            params["utdid"] = utdid
        }
        return params
    }

    /**
     * Sends the editor page exposure under block "page". A non-empty enterFrom replaces
     * defaultEnterFrom in enter_from for this one event without changing the field.
     */
    fun exposeEditor(enterFrom: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf<Any?>(this, enterFrom))
            return
        } else {
            statExpose("page", "editor_expose", buildCommonParams(enterFrom))
        }
    }

    /**
     * Exposure of the eliminate panel carrying only the common keys; enter_from therefore always
     * comes from defaultEnterFrom.
     */
    fun exposeEliminatePanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "19")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("19", arrayOf<Any?>(this))
            return
        } else {
            statExpose("ai_eliminate_panel", "ai_eliminate_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * The caller's tag string is added to the common keys as filter_input_tags, with no parsing or
     * check for empty.
     */
    fun exposeFilterPanel(filterInputTags: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "38")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("38", arrayOf<Any?>(this, filterInputTags))
            return
        } else {
            val params = buildCommonParams(null)
            params["filter_input_tags"] = filterInputTags
            statExpose("filter_panel", "filter_panel_expose", params)
        }
    }

    /**
     * Shared by the import timeline events. An event such as "success" becomes action "success"
     * with eventName "ai_studio_import_success" under block ai_studio_import.
     */
    private fun sendImportEvent(event: String, params: Map<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "110")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("110", arrayOf<Any?>(this, event, params))
            return
        } else {
            val commonParams = buildCommonParams(null).toMutableMap()
            // putAll runs after the common keys are in place, so a caller key with the same name
            // as a common one, such as enter_from, replaces it.
            commonParams.putAll(params)
            statCustom("ai_studio_import", event, "ai_studio_import_$event", commonParams)
        }
    }

    /**
     * Text panel exposure with the common keys only.
     */
    fun exposeTextPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "43")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("43", arrayOf<Any?>(this))
            return
        } else {
            statExpose("text_panel", "text_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Buckets a size in megabytes, each upper bound exclusive: 0.5 gives "0-1MB", exactly 1.0
     * gives "1-5MB", 9.99 gives "5-10MB", and 10.0 or more gives ">10MB". Any value below 1,
     * including a negative one, lands in "0-1MB".
     */
    fun getSizeRange(sizeMb: Float): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "118")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("118", arrayOf<Any?>(this, sizeMb)) as String
        }
        return when {
            sizeMb < 1.0 -> "0-1MB"
            sizeMb < 5.0 -> "1-5MB"
            sizeMb < 10.0 -> "5-10MB"
            else -> ">10MB"
        }
    }

    /**
     * Unlike most events, the filter cross, style and confirm clicks start from an empty map, so
     * they carry no enter_from, ucid or utdid; only the three caller strings are sent.
     */
    fun reportFilterCrossClick(filterName: String, tabName: String, sort: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "106")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("106", arrayOf<Any?>(this, filterName, tabName, sort))
            return
        } else {
            val params = HashMap<String, String>()
            params["filter_name"] = filterName
            params["tab_name"] = tabName
            params["sort"] = sort
            statClick("filter_panel", "filter_cross_click", params)
        }
    }

    /**
     * Reports an eliminate result as a custom event with block ai_eliminate_result and action
     * "expose". It uses the same key set as reportMatResult and exposeCreateStatus, and differs
     * only in block and event name.
     */
    fun exposeEliminateResult(
        isEnhance: Int,
        isSuccess: Boolean,
        editType: AIStudioEditType?,
        errorShow: String?,
        errorCode: Int,
        duration: Long,
        finalImg: String?,
        originImg: String?,
        serverDuration: Long,
        query: String?,
        chid: String?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "62")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "62",
                arrayOf<Any?>(
                    this,
                    isEnhance,
                    isSuccess,
                    editType,
                    errorShow,
                    errorCode,
                    duration,
                    finalImg,
                    originImg,
                    serverDuration,
                    query,
                    chid
                )
            )
            return
        } else {
            // Numbers are turned into decimal text, null strings become "", isSuccess becomes "1"
            // or "0", and isEnhance is sent under canvas_tool. For example, errorCode -1 and
            // duration 1200 are sent as "-1" and "1200".
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["fail_reason"] = errorShow ?: ""
            params["error_code"] = "" + errorCode
            params["duration"] = "" + duration
            params["canvas_tool"] = "" + isEnhance
            params["final_image"] = finalImg ?: ""
            params["origin_image"] = originImg ?: ""
            params["is_success"] = if (isSuccess) "1" else "0"
            params["server_consumption"] = "" + serverDuration
            params["query"] = query ?: ""
            params["session_id"] = sessionId ?: ""
            // bu_from is the defaultEnterFrom field, while enter_from from buildCommonParams is
            // the same fallback here because null was passed in.
            params["bu_from"] = defaultEnterFrom ?: ""
            params["chid"] = chid ?: ""
            statCustom("ai_eliminate_result", "expose", "ai_eliminate_result_expose", params)
        }
    }

    @JvmStatic
    fun reportFunctionClick(editType: AIStudioEditType?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "59")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("59", arrayOf<Any?>(editType))
            return
        } else {
            // function_name comes from EditTypeMapper, so a null editType is sent as whatever name
            // the mapper gives it.
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["session_id"] = sessionId ?: ""
            statClick("function", "editor_function_click", params)
        }
    }

    /**
     * Click on a filter category tab, sent with the common keys plus filter_tab_name.
     */
    fun reportFilterTabClick(tabName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "39")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("39", arrayOf<Any?>(this, tabName))
            return
        } else {
            // An empty tab name sends nothing. The check runs only on the normal path, after the
            // dispatch check.
            if (tabName.isEmpty()) return
            val params = buildCommonParams(null)
            params["filter_tab_name"] = tabName
            statClick("filter_panel", "filter_category_click", params)
        }
    }

    /**
     * Create outcome under block create_status, with action "show" and event name
     * editor_create_status. Unlike exposeCreateStatus, it sends no error_code, canvas_tool or
     * chid, and error_code is not among its arguments.
     */
    @JvmStatic
    fun reportCreateStatus(
        isSuccess: Boolean,
        error_code: Int,
        editType: AIStudioEditType?,
        fail_reason: String?,
        duration: Long,
        finalImage: String?,
        originImage: String?,
        server_consumption: Long,
        query: String?,
    ) {
        // @JvmStatic, so the dispatch array starts with isSuccess rather than with the tracker.
        if (InstrumentAPI.support(`$surgeonFlag`, "61")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "61",
                arrayOf<Any?>(
                    isSuccess,
                    error_code,
                    editType,
                    fail_reason,
                    duration,
                    finalImage,
                    originImage,
                    server_consumption,
                    query
                )
            )
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["fail_reason"] = fail_reason ?: ""
            params["duration"] = "" + duration
            params["final_image"] = finalImage ?: ""
            params["origin_image"] = originImage ?: ""
            params["is_success"] = if (isSuccess) "1" else "0"
            params["server_consumption"] = "" + server_consumption
            params["query"] = query ?: ""
            params["session_id"] = sessionId ?: ""
            params["bu_from"] = defaultEnterFrom ?: ""
            statCustom("create_status", "show", "editor_create_status", params)
        }
    }

    /**
     * No map is passed, so params and extParams take the defaults declared on StatReporter's
     * statClick, and no common keys are added.
     */
    fun reportFilterForbidClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "104")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("104", arrayOf<Any?>(this))
            return
        } else {
            statClick("filter_panel", "filter_forbid_click")
        }
    }

    /**
     * Same payload shape as reportFilterCrossClick and reportFilterConfirmClick, without common
     * keys; only the event name differs.
     */
    fun reportFilterStyleClick(filterName: String, tabName: String, sort: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "40")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("40", arrayOf<Any?>(this, filterName, tabName, sort))
            return
        } else {
            val params = HashMap<String, String>()
            params["filter_name"] = filterName
            params["tab_name"] = tabName
            params["sort"] = sort
            statClick("filter_panel", "filter_style_click", params)
        }
    }

    /**
     * Reports a finished import as ai_studio_import_success. Both durations assume
     * reportImportPrepared and reportPageVisible have already stamped their start times in this
     * process.
     */
    fun reportSuccess(
        picUrl: String,
        isCloudDrive: Boolean,
        dataSource: String,
        picWidth: Int,
        picHeight: Int,
        picFileSize: Int?,
        picFileSizeMb: Float?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "113")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "113",
                arrayOf<Any?>(
                    this,
                    picUrl,
                    isCloudDrive,
                    dataSource,
                    picWidth,
                    picHeight,
                    picFileSize,
                    picFileSizeMb
                )
            )
            return
        } else {
            // panel_duration_ms runs from reportPageVisible to now, and total_duration_ms from
            // reportImportPrepared to now. With load at 1000, panel at 1800 and now at 2500, these
            // are 700 and 1500.
            val currentTime = System.currentTimeMillis()
            val panelDurationMs = currentTime - panelStartTimeMs
            val totalDurationMs = currentTime - loadStartTimeMs
            // Shadows the Int parameter with a Float in megabytes: 3145728 bytes / 1024 / 1024 =
            // 3.0, bucketed as "1-5MB". A null size counts as 0 and lands in "0-1MB".
            val picFileSize = (picFileSize?.toFloat() ?: 0.0f) / 1024 / 1024
            sendImportEvent(
                "success", mapOf(
                    "is_first_enter" to if (isFirstEnter) "1" else "0",
                    "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
                    "is_cloud_alvania" to if (isCloudDrive) "1" else "0",
                    "pic_url" to picUrl,
                    "pic_width" to picWidth.toString(),
                    "pic_height" to picHeight.toString(),
                    "panel_duration_ms" to panelDurationMs.toString(),
                    "total_duration_ms" to totalDurationMs.toString(),
                    "pic_file_size_mb" to picFileSizeMb.toString(),
                    "pic_file_size_range" to getSizeRange(picFileSizeMb ?: 0.0f),
                    "file_size_mb" to picFileSize.toString(),
                    "file_size_range" to getSizeRange(picFileSize),
                    "data_source" to dataSource
                )
            )
            // Cleared only after the event is built, so this success event still reports the
            // previous value of is_first_enter.
            isFirstEnter = false
        }
    }

    /**
     * Shares its block and event name with reportCanvasToolClick. This one sends the tab name, and
     * that one sends the numeric canvas_tool. A null tab name is sent as "".
     */
    @JvmStatic
    fun reportCanvasToolTabClick(tabName: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "68")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("68", arrayOf<Any?>(tabName))
            return
        } else {
            val params = buildCommonParams(null)
            params["tab_name"] = tabName ?: ""
            params["session_id"] = sessionId ?: ""
            statClick("editor_ai_modify_canvas_tool", "editor_ai_modify_canvas_tool_click", params)
        }
    }

    /**
     * Create click under block "create". selection_from is sent as its decimal text next to the
     * mapped function name and sessionId.
     */
    @JvmStatic
    fun reportCreateClick(selection_from: Int, editType: AIStudioEditType?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "60")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("60", arrayOf<Any?>(selection_from, editType))
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["selection_from"] = "" + selection_from
            params["session_id"] = sessionId ?: ""
            statClick("create", "editor_create_click", params)
        }
    }

    /**
     * Filter confirm click; like the other filter_panel clicks, it sends only filter_name,
     * tab_name and sort.
     */
    fun reportFilterConfirmClick(filterName: String, tabName: String, sort: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "105")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("105", arrayOf<Any?>(this, filterName, tabName, sort))
            return
        } else {
            val params = HashMap<String, String>()
            params["filter_name"] = filterName
            params["tab_name"] = tabName
            params["sort"] = sort
            statClick("filter_panel", "filter_confirm_click", params)
        }
    }

    @JvmStatic
    fun exposeAuditBlockPopup() {
        if (InstrumentAPI.support(`$surgeonFlag`, "58")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("58", arrayOf<Any?>())
            return
        } else {
            statExpose("share_page", "audit_block_popup_expose", buildCommonParams(null))
        }
    }

    /**
     * Same shape as reportCanvasToolTabClick, but under the expand canvas tool block and event.
     */
    @JvmStatic
    fun reportExpandCanvasToolClick(tabName: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "67")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("67", arrayOf<Any?>(tabName))
            return
        } else {
            val params = buildCommonParams(null)
            params["tab_name"] = tabName ?: ""
            params["session_id"] = sessionId ?: ""
            statClick("editor_ai_expand_canvas_tool", "editor_ai_expand_canvas_tool_click", params)
        }
    }

    /**
     * The mode string is sent as given under mode_type, and the block and event share one name.
     */
    fun reportEliminateModeSwitch(modeType: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "20")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("20", arrayOf<Any?>(this, modeType))
            return
        } else {
            val params = buildCommonParams(null)
            params["mode_type"] = modeType
            statClick("ai_eliminate_mode_switch", "ai_eliminate_mode_switch", params)
        }
    }

    /**
     * One-tap events start from an empty map, so only onetap_tab_name is sent, with no common
     * keys.
     */
    fun reportOneTapCategoryClick(oneTapTabName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "85")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("85", arrayOf<Any?>(this, oneTapTabName))
            return
        } else {
            val params = HashMap<String, String>()
            params["onetap_tab_name"] = oneTapTabName
            statClick("beautify_onetap_panel", "onetap_category_click", params)
        }
    }

    /**
     * Crop ratio click with the common keys only.
     */
    fun reportPictureCropRatioClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "36")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("36", arrayOf<Any?>(this))
            return
        } else {
            statClick("picture_crop_panel", "picture_crop_ratio_click", buildCommonParams(null))
        }
    }

    /**
     * Sends no event. It records a page show and then attaches the common keys, arg1 and ev_ct to
     * the page's properties through StatAgent.
     */
    fun reportEditEnter(pageInfo: PageInfo?, enterFrom: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, pageInfo, enterFrom))
            return
        } else {
            PageShowTracker.trackPageShow(pageInfo, false)
            val params = buildCommonParams(enterFrom)
            params["arg1"] = ""
            // Overwrites the fallback that buildCommonParams chose. With enterFrom "", the map
            // first gets defaultEnterFrom and then this line puts "" back, so the page property
            // always equals the argument.
            params["enter_from"] = enterFrom
            params["ev_ct"] = "ai_mobile_edit"
            StatAgent.updatePageProperties(pageInfo, params)
        }
    }

    /**
     * Clear level switch, with block and event sharing a name; only common keys are sent.
     */
    fun reportClearLevelSwitch() {
        if (InstrumentAPI.support(`$surgeonFlag`, "24")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("24", arrayOf<Any?>(this))
            return
        } else {
            statClick("ai_clear_level_switch", "ai_clear_level_switch", buildCommonParams(null))
        }
    }

    /**
     * First step of the export timeline. It stamps the start time, sends ai_studio_export_start
     * with isMoreIcon as "true" or "false", then marks and starts the export trace.
     */
    fun reportExportStart(isMoreIcon: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "115")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("115", arrayOf<Any?>(this, isMoreIcon))
            return
        } else {
            // Returns when sessionId equals lastSessionId, including when both are still empty.
            // Once a session's completion has gone out, repeated exports in that session leave the
            // start stamp and the trace untouched.
            if (sessionId == lastSessionId) return
            exportStartTimeMs = System.currentTimeMillis()
            sendCustomEvent("ai_studio_export_start", mapOf("isMoreIcon" to isMoreIcon.toString()))
            ExportTraceRecorder.markExportStart()
            ExportTraceRecorder.startExportTrace()
        }
    }

    /**
     * Last step of the export timeline. It sends ai_studio_export_complete and the matching trace,
     * using stamps left by reportImportPrepared, reportExportStart and reportSecurityCheck.
     */
    fun reportExportComplete(
        fileSize: Long,
        format: String,
        exportMethod: Boolean,
        initialPicSizeMb: Float,
        skipSecurityCheck: Boolean,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "117")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "117",
                arrayOf<Any?>(this, fileSize, format, exportMethod, initialPicSizeMb, skipSecurityCheck)
            )
            return
        } else {
            // Same guard as reportExportStart. lastSessionId is assigned right after it, before
            // any event is built, so a second call in the same session returns here even if the
            // first one threw later on.
            if (sessionId == lastSessionId) return
            val currentTime = System.currentTimeMillis()
            // Only one completion is reported per session
            lastSessionId = sessionId
            // Splits the total at the security check stamp. Start 1000, check 1400 and now 2000
            // give image_save_duration_ms 600, security_export_duration_ms 400 and
            // total_export_duration_ms 1000. If no check has run since the export started,
            // securityCheckTimeMs still holds an older stamp or 0.
            val imageSaveDurationMs = currentTime - securityCheckTimeMs
            val totalExportDurationMs = currentTime - exportStartTimeMs
            val securityExportDurationMs = securityCheckTimeMs - exportStartTimeMs
            // Bytes to megabytes as a Float: 10485760 gives 10.0, bucketed as ">10MB".
            val exportSizeMb = fileSize / 1024.0f / 1024.0f
            // ai_editor_use_time is measured from the import's prepared stamp, so it spans the
            // whole visit from loading the picture to finishing the export.
            val editorUseTimeMs = currentTime - loadStartTimeMs
            sendCustomEvent(
                "ai_studio_export_complete",
                mapOf(
                    "ai_editor_use_time" to editorUseTimeMs.toString(),
                    "image_save_duration_ms" to imageSaveDurationMs.toString(),
                    "total_export_duration_ms" to totalExportDurationMs.toString(),
                    "export_size_mb" to exportSizeMb.toString(),
                    "export_size_range" to getSizeRange(exportSizeMb),
                    "export_format" to format,
                    "security_export_duration_ms" to securityExportDurationMs.toString(),
                    "initial_pic_size" to initialPicSizeMb.toString(),
                    "initial_pic_size_range" to getSizeRange(initialPicSizeMb),
                    "security_check_compress" to CmsConfig.getInt("ai_studio_need_compress_security", 0).toString(),
                    "skip_security_check" to if (skipSecurityCheck) "1" else "0",
                    "export_filter_no_security_case" to
                        CmsConfig.getInt("ai_studio_need_filter_no_security_case", 0).toString(),
                    "export_method" to exportMethod.toString()
                )
            )
            // The trace receives the same values in the same order as the event map, recomputing
            // the ranges and reading the config again. The inverted condition still maps
            // skipSecurityCheck true to "1".
            ExportTraceRecorder.traceExportComplete(
                editorUseTimeMs.toString(),
                imageSaveDurationMs.toString(),
                totalExportDurationMs.toString(),
                exportSizeMb.toString(),
                getSizeRange(exportSizeMb),
                format,
                securityExportDurationMs.toString(),
                initialPicSizeMb.toString(),
                getSizeRange(initialPicSizeMb),
                CmsConfig.getInt("ai_studio_need_compress_security", 0).toString(),
                if (!skipSecurityCheck) "0" else "1",
                CmsConfig.getInt("ai_studio_need_filter_no_security_case", 0).toString(),
                exportMethod.toString()
            )
        }
    }

    /**
     * The panel id is turned into function_name through EditTypeMapper.getFunctionNameByPanelId,
     * the same lookup reportCompareClick uses, rather than through an edit type.
     */
    fun reportEditTabToolClick(panelId: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "18")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("18", arrayOf<Any?>(this, panelId))
            return
        } else {
            val params = buildCommonParams(null)
            val originalFunctionName = EditTypeMapper.getFunctionNameByPanelId(panelId)
            params["function_name"] = originalFunctionName
            statClick("edit_tab_tool", "edit_tab_tool_click", params)
        }
    }

    /**
     * Click on the editor's more button, with the common keys only.
     */
    fun reportMoreClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "12")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf<Any?>(this))
            return
        } else {
            statClick("editor_more", "editor_more_click", buildCommonParams(null))
        }
    }

    /**
     * Export panel exposure; the later format and target clicks use the same export_panel block.
     */
    fun exposeExportPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "55")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("55", arrayOf<Any?>(this))
            return
        } else {
            statExpose("export_panel", "export_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Start of a clear run, with block and event sharing one name.
     */
    fun reportClearStart() {
        if (InstrumentAPI.support(`$surgeonFlag`, "25")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("25", arrayOf<Any?>(this))
            return
        } else {
            statClick("ai_clear_start", "ai_clear_start", buildCommonParams(null))
        }
    }

    fun exposeEditTabPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf<Any?>(this))
            return
        } else {
            statExpose("edit_tab_panel", "edit_tab_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * The target string is sent as given under target_type, together with the common keys.
     */
    fun reportExportTargetClick(targetType: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "57")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("57", arrayOf<Any?>(this, targetType))
            return
        } else {
            val params = buildCommonParams(null)
            params["target_type"] = targetType
            statClick("export_panel", "export_target_click", params)
        }
    }

    /**
     * Text panel click whose event name is text_flower_click; only common keys are sent.
     */
    fun reportTextPanelDiamondClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "46")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("46", arrayOf<Any?>(this))
            return
        } else {
            statClick("text_panel", "text_flower_click", buildCommonParams(null))
        }
    }

    /**
     * Save click under block "save". It joins all used edit types into function_use and sends the
     * outcome, image fields, location, query and fid, with null strings as "".
     */
    fun reportSaveClick(
        functions: HashSet<AIStudioEditType>?,
        isSuccess: Boolean,
        errorShow: String?,
        duration: Long,
        finalImg: String?,
        originImg: String?,
        location: String?,
        query: String?,
        orientation: Boolean,
        picSize: Long,
        fid: String?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "11",
                arrayOf<Any?>(
                    this,
                    functions,
                    isSuccess,
                    errorShow,
                    duration,
                    finalImg,
                    originImg,
                    location,
                    query,
                    orientation,
                    picSize,
                    fid
                )
            )
            return
        } else {
            val params = buildCommonParams(null)
            val functionUse = getFunctionUseName(functions)
            params["function_use"] = functionUse
            params["fail_reason"] = errorShow ?: ""
            params["duration"] = "" + duration
            params["final_image"] = finalImg ?: ""
            params["origin_image"] = originImg ?: ""
            params["is_success"] = if (isSuccess) "1" else "0"
            params["save_location"] = location ?: ""
            params["session_id"] = sessionId ?: ""
            params["query"] = query ?: ""
            // is_edit comes from the orientation flag, as "1" or "0".
            params["is_edit"] = if (orientation) "1" else "0"
            // picture_size is the raw Long as text, with no megabyte conversion, unlike the import
            // and export size fields.
            params["picture_size"] = picSize.toString()
            params["fid"] = fid ?: ""
            statClick("save", "editor_save_click", params)
        }
    }

    // Comma-separated function names of the used edit types
    private fun getFunctionUseName(functions: HashSet<AIStudioEditType>?): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "71")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("71", arrayOf<Any?>(this, functions)) as String
        }
        val builder = StringBuilder()
        // A null or empty set yields "". Names that map to empty are skipped, and a comma goes
        // before each name after the first, so edit types mapping to "erase", "" and "crop" give
        // "erase,crop". The order follows HashSet iteration, which is not fixed.
        if (functions != null && !functions.isEmpty()) {
            var index = 0
            for (editType in functions) {
                val functionName = EditTypeMapper.getFunctionName(editType)
                if (!TextUtils.isEmpty(functionName)) {
                    if (index != 0) {
                        builder.append(",")
                    }
                    builder.append(functionName)
                    index++
                }
            }
        }
        return builder.toString()
    }

    /**
     * One-tap confirm, sending only onetap_name, tab_name and sort, without common keys.
     */
    fun reportOneTapConfirmClick(oneTapName: String, tabName: String, sort: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "88")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("88", arrayOf<Any?>(this, oneTapName, tabName, sort))
            return
        } else {
            val params = HashMap<String, String>()
            params["onetap_name"] = oneTapName
            params["tab_name"] = tabName
            params["sort"] = sort
            statClick("beautify_onetap_panel", "onetap_confirm_click", params)
        }
    }

    /**
     * Same payload as reportOneTapConfirmClick under the style-click event name.
     */
    fun reportOneTapStyleClick(oneTapName: String, tabName: String, sort: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "87")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("87", arrayOf<Any?>(this, oneTapName, tabName, sort))
            return
        } else {
            val params = HashMap<String, String>()
            params["onetap_name"] = oneTapName
            params["tab_name"] = tabName
            params["sort"] = sort
            statClick("beautify_onetap_panel", "onetap_style_click", params)
        }
    }

    /**
     * Sends an exposure, not a click, for the crop panel, with the common keys only.
     */
    fun reportPictureCropRatioPanelClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "35")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("35", arrayOf<Any?>(this))
            return
        } else {
            statExpose("picture_crop_panel", "picture_crop_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Start of an eliminate run, with block and event sharing one name.
     */
    fun reportEliminateStart() {
        if (InstrumentAPI.support(`$surgeonFlag`, "22")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("22", arrayOf<Any?>(this))
            return
        } else {
            statClick("ai_eliminate_start", "ai_eliminate_start", buildCommonParams(null))
        }
    }

    /**
     * No payload map, so StatReporter's default params apply and no common keys are sent.
     */
    fun reportOneTapForbidClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "86")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("86", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_onetap_panel", "onetap_forbid_click")
        }
    }

    /**
     * Adjust confirm with no payload map. The adjust item clicks and the panel exposure, by
     * contrast, carry the common keys.
     */
    fun reportAdjustConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "107")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("107", arrayOf<Any?>(this))
            return
        } else {
            statClick("adjust_panel", "adjust_confirm_click")
        }
    }

    /**
     * Undo click carrying the mapped function name and sessionId beside the common keys.
     */
    fun reportUndoIconClick(editType: AIStudioEditType?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, editType))
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["session_id"] = sessionId ?: ""
            statClick("undo_icon", "editor_undo_icon_click", params)
        }
    }

    /**
     * Mirrors reportUndoIconClick under the redo block and event.
     */
    fun reportRedoIconClick(editType: AIStudioEditType?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, editType))
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["session_id"] = sessionId ?: ""
            statClick("redo_icon", "editor_redo_icon_click", params)
        }
    }

    /**
     * One-tap panel exposure whose only key is the caller's tag string.
     */
    fun exposeOneTapPanel(oneTapInputTags: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "84")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("84", arrayOf<Any?>(this, oneTapInputTags))
            return
        } else {
            val params = HashMap<String, String>()
            params["onetap_input_tags"] = oneTapInputTags
            statExpose("beautify_onetap_panel", "beautify_onetap_expose", params)
        }
    }

    /**
     * Crop confirm click with the common keys only.
     */
    fun reportPictureCropConfirm() {
        if (InstrumentAPI.support(`$surgeonFlag`, "37")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("37", arrayOf<Any?>(this))
            return
        } else {
            statClick("picture_crop_panel", "picture_crop_confirm", buildCommonParams(null))
        }
    }

    /**
     * Click on the mat tool with the common keys only.
     */
    fun reportMatToolClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "30")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("30", arrayOf<Any?>(this))
            return
        } else {
            statClick("ai_mat_tool", "ai_mat_tool_click", buildCommonParams(null))
        }
    }

    /**
     * Only tab_name is sent, under block beautify_reshape_panel, with no common keys.
     */
    fun reportReshapeCategoryClick(tabName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "101")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("101", arrayOf<Any?>(this, tabName))
            return
        } else {
            val params = HashMap<String, String>()
            params["tab_name"] = tabName
            statClick("beautify_reshape_panel", "resahpe_category_click", params)
        }
    }

    /**
     * Makeup category click carrying only tab_name.
     */
    fun reportMakeupCategoryClick(tabName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "91")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("91", arrayOf<Any?>(this, tabName))
            return
        } else {
            val params = HashMap<String, String>()
            params["tab_name"] = tabName
            statClick("beautify_makeup_panel", "makeup_category_click", params)
        }
    }

    /**
     * Sends ai_studio_import_failed through the import path with the caller's reason. It uses the
     * same panel and total durations as reportSuccess but no size fields, and like reportSuccess
     * it clears isFirstEnter afterwards.
     */
    fun reportExportFailed(picUrl: String, isCloudDrive: Boolean, failReason: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "114")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("114", arrayOf<Any?>(this, picUrl, isCloudDrive, failReason))
            return
        } else {
            val currentTime = System.currentTimeMillis()
            val panelDurationMs = currentTime - panelStartTimeMs
            val totalDurationMs = currentTime - loadStartTimeMs
            sendImportEvent(
                "failed", mapOf(
                    "is_first_enter" to if (isFirstEnter) "1" else "0",
                    "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
                    "is_cloud_alvania" to if (isCloudDrive) "1" else "0",
                    "pic_url" to picUrl,
                    "fail_reason" to failReason,
                    "panel_duration_ms" to panelDurationMs.toString(),
                    "total_duration_ms" to totalDurationMs.toString()
                )
            )
            isFirstEnter = false
        }
    }

    /**
     * One-tap cross click with the same three caller strings as the confirm and style clicks.
     */
    fun reportOneTapCrossClick(oneTapName: String, tabName: String, sort: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "89")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("89", arrayOf<Any?>(this, oneTapName, tabName, sort))
            return
        } else {
            val params = HashMap<String, String>()
            params["onetap_name"] = oneTapName
            params["tab_name"] = tabName
            params["sort"] = sort
            statClick("beautify_onetap_panel", "onetap_cross_click", params)
        }
    }

    /**
     * Text font click with the common keys only.
     */
    fun reportTextFontClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "47")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("47", arrayOf<Any?>(this))
            return
        } else {
            statClick("text_panel", "text_font_click", buildCommonParams(null))
        }
    }

    /**
     * The chosen format string is sent as given under format_type.
     */
    fun reportExportFormatClick(formatType: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "56")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("56", arrayOf<Any?>(this, formatType))
            return
        } else {
            val params = buildCommonParams(null)
            params["format_type"] = formatType
            statClick("export_panel", "export_format_click", params)
        }
    }

    /**
     * Snap clicks forward the caller's extras map as the whole payload with no common keys merged
     * in, so callers must include any keys they need.
     */
    fun reportSnapConfirmClick(extras: HashMap<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "76")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("76", arrayOf<Any?>(this, extras))
            return
        } else {
            statClick("snap_panel", "snap_confirm_click", extras)
        }
    }

    /**
     * Text mode switch carrying the tab name beside the common keys.
     */
    fun reportTextModeSwitch(tabName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "45")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("45", arrayOf<Any?>(this, tabName))
            return
        } else {
            val params = buildCommonParams(null)
            params["tab_name"] = tabName
            statClick("text_panel", "text_mode_switch", params)
        }
    }

    /**
     * Makeup confirm with no payload map.
     */
    fun reportMakeupConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "92")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("92", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_makeup_panel", "makeup_confirm_click")
        }
    }

    /**
     * Same keys and conversions as exposeEliminateResult, but under block ai_mat_result and event
     * ai_mat_result_expose.
     */
    fun reportMatResult(
        isEnhance: Int,
        isSuccess: Boolean,
        editType: AIStudioEditType?,
        errorShow: String?,
        errorCode: Int,
        duration: Long,
        finalImg: String?,
        originImg: String?,
        serverDuration: Long,
        query: String?,
        chid: String?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "66")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "66",
                arrayOf<Any?>(
                    this,
                    isEnhance,
                    isSuccess,
                    editType,
                    errorShow,
                    errorCode,
                    duration,
                    finalImg,
                    originImg,
                    serverDuration,
                    query,
                    chid
                )
            )
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["fail_reason"] = errorShow ?: ""
            params["error_code"] = "" + errorCode
            params["duration"] = "" + duration
            params["canvas_tool"] = "" + isEnhance
            params["final_image"] = finalImg ?: ""
            params["origin_image"] = originImg ?: ""
            params["is_success"] = if (isSuccess) "1" else "0"
            params["server_consumption"] = "" + serverDuration
            params["query"] = query ?: ""
            params["session_id"] = sessionId ?: ""
            params["bu_from"] = defaultEnterFrom ?: ""
            params["chid"] = chid ?: ""
            statCustom("ai_mat_result", "expose", "ai_mat_result_expose", params)
        }
    }

    /**
     * Text confirm with the common keys only.
     */
    fun reportTextConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "52")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("52", arrayOf<Any?>(this))
            return
        } else {
            statClick("text_panel", "text_confirm_click", buildCommonParams(null))
        }
    }

    /**
     * Like the other snap clicks, the caller's extras are the whole payload.
     */
    fun reportSnapCrossClick(extras: HashMap<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "77")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("77", arrayOf<Any?>(this, extras))
            return
        } else {
            statClick("snap_panel", "snap_cross_click", extras)
        }
    }

    /**
     * Click on the modify input with the common keys only.
     */
    fun reportModifyInputClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("14", arrayOf<Any?>(this))
            return
        } else {
            statClick("editor_ai_modify_input", "editor_ai_modify_input_click", buildCommonParams(null))
        }
    }

    /**
     * Reshape confirm with no payload map.
     */
    fun reportReshapeConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "102")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("102", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_reshape_panel", "reshape_confirm_click")
        }
    }

    /**
     * Expand result with the same conversions as the other result events. It has no canvas_tool
     * key, and expandRatio is sent under expand_size, with null as "".
     */
    fun exposeExpandResult(
        isSuccess: Boolean,
        expandRatio: String?,
        editType: AIStudioEditType?,
        errorShow: String?,
        errorCode: Int,
        duration: Long,
        finalImg: String?,
        originImg: String?,
        serverDuration: Long,
        query: String?,
        chid: String?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "64")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "64",
                arrayOf<Any?>(
                    this,
                    isSuccess,
                    expandRatio,
                    editType,
                    errorShow,
                    errorCode,
                    duration,
                    finalImg,
                    originImg,
                    serverDuration,
                    query,
                    chid
                )
            )
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["fail_reason"] = errorShow ?: ""
            params["expand_size"] = expandRatio ?: ""
            params["error_code"] = "" + errorCode
            params["duration"] = "" + duration
            params["final_image"] = finalImg ?: ""
            params["origin_image"] = originImg ?: ""
            params["is_success"] = if (isSuccess) "1" else "0"
            params["server_consumption"] = "" + serverDuration
            params["query"] = query ?: ""
            params["session_id"] = sessionId ?: ""
            params["bu_from"] = defaultEnterFrom ?: ""
            params["chid"] = chid ?: ""
            statCustom("ai_expand_result", "expose", "ai_expand_result_expose", params)
        }
    }

    /**
     * Reshape cross click with no payload map.
     */
    fun reportReshapeCrossClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "103")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("103", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_reshape_panel", "reshape_cross_click")
        }
    }

    /**
     * Beautify panel exposure with no payload map, so the common keys are not sent.
     */
    fun exposeBeautifyPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "80")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("80", arrayOf<Any?>(this))
            return
        } else {
            statExpose("beautify_panel", "beautify_panel_expose")
        }
    }

    /**
     * Same keys as exposeEliminateResult, sent under block editor_create_status with the event
     * name editor_ai_modify_create_status.
     */
    fun exposeCreateStatus(
        isEnhance: Int,
        isSuccess: Boolean,
        editType: AIStudioEditType?,
        errorShow: String?,
        errorCode: Int,
        duration: Long,
        finalImg: String?,
        originImg: String?,
        serverDuration: Long,
        query: String?,
        chid: String?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "65")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "65",
                arrayOf<Any?>(
                    this,
                    isEnhance,
                    isSuccess,
                    editType,
                    errorShow,
                    errorCode,
                    duration,
                    finalImg,
                    originImg,
                    serverDuration,
                    query,
                    chid
                )
            )
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["fail_reason"] = errorShow ?: ""
            params["error_code"] = "" + errorCode
            params["duration"] = "" + duration
            params["canvas_tool"] = "" + isEnhance
            params["final_image"] = finalImg ?: ""
            params["origin_image"] = originImg ?: ""
            params["is_success"] = if (isSuccess) "1" else "0"
            params["server_consumption"] = "" + serverDuration
            params["query"] = query ?: ""
            params["session_id"] = sessionId ?: ""
            params["bu_from"] = defaultEnterFrom ?: ""
            params["chid"] = chid ?: ""
            statCustom("editor_create_status", "expose", "editor_ai_modify_create_status", params)
        }
    }

    /**
     * Text color click with the common keys only.
     */
    fun reportTextColorClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "48")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("48", arrayOf<Any?>(this))
            return
        } else {
            statClick("text_panel", "text_color_click", buildCommonParams(null))
        }
    }

    /**
     * Start of a mat run, with block and event sharing one name.
     */
    fun reportMatStart() {
        if (InstrumentAPI.support(`$surgeonFlag`, "31")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("31", arrayOf<Any?>(this))
            return
        } else {
            statClick("ai_mat_start", "ai_mat_start", buildCommonParams(null))
        }
    }

    /**
     * Suggestion exposure with the common keys only; reportSuggestionClick uses the same block.
     */
    fun exposeSuggestion() {
        if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf<Any?>(this))
            return
        } else {
            statExpose("editor_ai_modify_suggestion", "editor_ai_suggestion_expose", buildCommonParams(null))
        }
    }

    /**
     * Text template click with the common keys only.
     */
    fun reportTextTemplateClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "44")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("44", arrayOf<Any?>(this))
            return
        } else {
            statClick("text_panel", "text_template_click", buildCommonParams(null))
        }
    }

    /**
     * Snap category click carrying only snap_tab_name, with no common keys.
     */
    fun reportSnapCategoryClick(snapTabName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "73")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("73", arrayOf<Any?>(this, snapTabName))
            return
        } else {
            val params = HashMap<String, String>()
            params["snap_tab_name"] = snapTabName
            statClick("snap_panel", "snap_category_click", params)
        }
    }

    /**
     * The entered text is sent as given under input_text, together with the common keys.
     */
    fun reportTextInput(inputText: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "51")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("51", arrayOf<Any?>(this, inputText))
            return
        } else {
            val params = buildCommonParams(null)
            params["input_text"] = inputText
            statClick("text_panel", "text_input", params)
        }
    }

    /**
     * Opacity change with the common keys only.
     */
    fun reportTextOpacityChange() {
        if (InstrumentAPI.support(`$surgeonFlag`, "49")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("49", arrayOf<Any?>(this))
            return
        } else {
            statClick("text_panel", "text_opacity_change", buildCommonParams(null))
        }
    }

    /**
     * Decoration toggle with the common keys only.
     */
    fun reportTextDecorationToggle() {
        if (InstrumentAPI.support(`$surgeonFlag`, "50")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("50", arrayOf<Any?>(this))
            return
        } else {
            statClick("text_panel", "text_decoration_toggle", buildCommonParams(null))
        }
    }

    /**
     * Middle step of the export timeline. It measures from reportExportStart's stamp and leaves
     * its own stamp for reportExportComplete.
     */
    fun reportSecurityCheck(checkResult: Boolean, bitmap: Bitmap?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "116")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("116", arrayOf<Any?>(this, checkResult, bitmap))
            return
        } else {
            // Same session guard as the other export steps, so after a completion no new security
            // stamp is taken in that session.
            if (sessionId == lastSessionId) return
            // Stamped before the duration is computed, so the event and reportExportComplete's
            // split use the same moment.
            securityCheckTimeMs = System.currentTimeMillis()
            val securityCheckDurationMs = securityCheckTimeMs - exportStartTimeMs
            // allocationByteCount is an Int divided by a Float, so there is no integer truncation:
            // 4194304 bytes give 4.0, and a null bitmap gives 0.0.
            val resultFileSizeMb =
                (bitmap?.allocationByteCount ?: 0) / 1024.toFloat() / 1024.toFloat()
            sendCustomEvent(
                "ai_studio_security_check",
                mapOf(
                    "security_check_duration_ms" to securityCheckDurationMs.toString(),
                    "security_check_result" to checkResult.toString(),
                    "security_check_file_size_mb" to resultFileSizeMb.toString()
                )
            )
            // The trace also receives the size bucket, which the event map does not include.
            ExportTraceRecorder.traceSecurityCheck(
                securityCheckDurationMs,
                checkResult,
                resultFileSizeMb,
                getSizeRange(resultFileSizeMb)
            )
        }
    }

    /**
     * Makewhite cross click with no payload map.
     */
    fun reportMakewhiteCrossClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "96")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("96", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_makewhite_panel", "makewhite_cross_click")
        }
    }

    fun reportSuggestionClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf<Any?>(this))
            return
        } else {
            statExpose("editor_ai_modify_suggestion", "editor_ai_suggestion_click", buildCommonParams(null))
        }
    }

    /**
     * The tool name is sent as given under tool_name.
     */
    fun reportEliminateToolClick(toolName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "21")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("21", arrayOf<Any?>(this, toolName))
            return
        } else {
            val params = buildCommonParams(null)
            params["tool_name"] = toolName
            statClick("ai_eliminate_tool", "ai_eliminate_tool_click", params)
        }
    }

    /**
     * Starts the import timeline: it stamps loadStartTimeMs and sends ai_studio_import_prepared.
     * isFirstEnter is left unchanged, so the outcome event that follows still sees it.
     */
    fun reportImportPrepared(picUrl: String, isCloudDrive: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "111")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("111", arrayOf<Any?>(this, picUrl, isCloudDrive))
            return
        } else {
            loadStartTimeMs = System.currentTimeMillis()
            sendImportEvent(
                "prepared", mapOf(
                    "is_first_enter" to if (isFirstEnter) "1" else "0",
                    "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
                    "is_cloud_alvania" to if (isCloudDrive) "1" else "0",
                    "pic_url" to picUrl
                )
            )
        }
    }

    /**
     * Stamps panelStartTimeMs and reports how long the page took to become visible after the
     * prepared stamp. For example, load at 1000 and panel at 1800 give page_visible_duration_ms
     * 800.
     */
    fun reportPageVisible(picUrl: String, isCloudDrive: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "112")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("112", arrayOf<Any?>(this, picUrl, isCloudDrive))
            return
        } else {
            panelStartTimeMs = System.currentTimeMillis()
            val pageVisibleDurationMsg = panelStartTimeMs - loadStartTimeMs
            sendImportEvent(
                "page_visible", mapOf(
                    "is_first_enter" to if (isFirstEnter) "1" else "0",
                    "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
                    "is_cloud_alvania" to if (isCloudDrive) "1" else "0",
                    "pic_url" to picUrl,
                    "page_visible_duration_ms" to pageVisibleDurationMsg.toString()
                )
            )
        }
    }

    /**
     * Snap forbid click with no payload map.
     */
    fun reportSnapForbidClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "74")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("74", arrayOf<Any?>(this))
            return
        } else {
            statClick("snap_panel", "snap_forbid_click")
        }
    }

    /**
     * Sent as a custom event with action "expose" under snap_panel; the caller's extras are the
     * whole payload.
     */
    fun exposeSnapResult(extras: HashMap<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "79")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("79", arrayOf<Any?>(this, extras))
            return
        } else {
            statCustom("snap_panel", "expose", "snap_result_expose", extras)
        }
    }

    /**
     * Rotation is reported through statExpose, with the common keys only.
     */
    fun reportPictureCropRotate() {
        if (InstrumentAPI.support(`$surgeonFlag`, "32")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("32", arrayOf<Any?>(this))
            return
        } else {
            statExpose("picture_crop_panel", "picture_crop_rotate_expose", buildCommonParams(null))
        }
    }

    /**
     * Rotation drag click with the common keys only.
     */
    fun reportPictureCropRotateDrag() {
        if (InstrumentAPI.support(`$surgeonFlag`, "33")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("33", arrayOf<Any?>(this))
            return
        } else {
            statClick("picture_crop_panel", "picture_crop_rotate_drag", buildCommonParams(null))
        }
    }

    /**
     * Rotation confirm with the common keys only.
     */
    fun reportPictureCropRotateConfirm() {
        if (InstrumentAPI.support(`$surgeonFlag`, "34")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("34", arrayOf<Any?>(this))
            return
        } else {
            statClick("picture_crop_panel", "picture_crop_rotate_confirm", buildCommonParams(null))
        }
    }

    /**
     * Only beautify_first_name is sent, with no common keys.
     */
    fun reportBeautifyFirstClick(beautifyFirstName: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "81")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("81", arrayOf<Any?>(this, beautifyFirstName))
            return
        } else {
            val params = HashMap<String, String>()
            params["beautify_first_name"] = beautifyFirstName
            statClick("beautify_panel", "beautify_first_click", params)
        }
    }

    /**
     * Beautify confirm with no payload map.
     */
    fun reportBeautifyConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "82")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("82", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_panel", "beautify_confirm_click")
        }
    }

    /**
     * Start of an expand run, with block and event sharing one name.
     */
    fun reportExpandStart() {
        if (InstrumentAPI.support(`$surgeonFlag`, "28")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("28", arrayOf<Any?>(this))
            return
        } else {
            statClick("ai_expand_start", "ai_expand_start", buildCommonParams(null))
        }
    }

    /**
     * Smooth confirm with no payload map.
     */
    fun reportSmoothConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "98")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("98", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_smooth_panel", "smooth_confirm_click")
        }
    }

    /**
     * Smooth cross click with no payload map.
     */
    fun reportSmoothCrossClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "99")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("99", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_smooth_panel", "smooth_cross_click")
        }
    }

    /**
     * Like the other snap clicks, the caller's extras are the whole payload.
     */
    fun reportSnapCancelClick(extras: HashMap<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "78")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("78", arrayOf<Any?>(this, extras))
            return
        } else {
            statClick("snap_panel", "snap_cancel_click", extras)
        }
    }

    /**
     * Beautify cross click with no payload map.
     */
    fun reportBeautifyCrossClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "83")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("83", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_panel", "beautify_cross_click")
        }
    }

    /**
     * Makeup cross click with no payload map.
     */
    fun reportMakeupCrossClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "93")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("93", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_makeup_panel", "makeup_cross_click")
        }
    }

    /**
     * Makeup panel exposure with no payload map.
     */
    fun exposeMakeupPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "90")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("90", arrayOf<Any?>(this))
            return
        } else {
            statExpose("beautify_makeup_panel", "beautify_makeup_expose")
        }
    }

    /**
     * Makewhite panel exposure with no payload map.
     */
    fun exposeMakewhitePanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "94")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("94", arrayOf<Any?>(this))
            return
        } else {
            statExpose("beautify_makewhite_panel", "beautify_makewhite_expose")
        }
    }

    /**
     * Smooth panel exposure with no payload map.
     */
    fun exposeSmoothPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "97")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("97", arrayOf<Any?>(this))
            return
        } else {
            statExpose("beautify_smooth_panel", "beautify_smooth_expose")
        }
    }

    /**
     * Reshape panel exposure with no payload map.
     */
    fun exposeReshapePanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "100")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("100", arrayOf<Any?>(this))
            return
        } else {
            statExpose("beautify_reshape_panel", "beautify_reshape_expose")
        }
    }

    /**
     * Like the other snap clicks, the caller's extras are the whole payload.
     */
    fun reportSnapStyleClick(extras: HashMap<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "75")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("75", arrayOf<Any?>(this, extras))
            return
        } else {
            statClick("snap_panel", "snap_style_click", extras)
        }
    }

    /**
     * Makewhite confirm with no payload map.
     */
    fun reportMakewhiteConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "95")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("95", arrayOf<Any?>(this))
            return
        } else {
            statClick("beautify_makewhite_panel", "makewhite_confirm_click")
        }
    }

    /**
     * Expand panel exposure with the common keys only.
     */
    fun exposeExpandPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "26")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("26", arrayOf<Any?>(this))
            return
        } else {
            statExpose("ai_expand_panel", "ai_expand_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Close click with the mapped function name beside the common keys, and without session_id.
     */
    fun reportCloseClick(funcName: AIStudioEditType?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, funcName))
            return
        } else {
            val folderText = EditTypeMapper.getFunctionName(funcName)
            val params = buildCommonParams(null)
            params["function_name"] = folderText
            statClick("close", "editor_close_click", params)
        }
    }

    /**
     * The adjust item name is sent as given under adjust_item.
     */
    fun reportAdjustItemClick(adjustItem: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "42")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("42", arrayOf<Any?>(this, adjustItem))
            return
        } else {
            val params = buildCommonParams(null)
            params["adjust_item"] = adjustItem
            statClick("adjust_panel", "adjust_item_click", params)
        }
    }

    /**
     * The brush style string is sent as given under mosaic_style.
     */
    fun reportMosaicBrushStyleClick(mosaicStyle: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "54")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("54", arrayOf<Any?>(this, mosaicStyle))
            return
        } else {
            val params = buildCommonParams(null)
            params["mosaic_style"] = mosaicStyle
            statClick("mosaic_panel", "mosaic_brush_style_click", params)
        }
    }

    /**
     * Adjust panel exposure with the common keys only.
     */
    fun exposeAdjustPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "41")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("41", arrayOf<Any?>(this))
            return
        } else {
            statExpose("adjust_panel", "adjust_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Mat panel exposure with the common keys only.
     */
    fun exposeMatPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "29")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("29", arrayOf<Any?>(this))
            return
        } else {
            statExpose("ai_mat_panel", "ai_mat_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Clear result with the same conversions as the other result events. rct drives is_success as
     * "1" or "0", and num is sent under clear_level, with null as "".
     */
    fun exposeClearResult(
        rct: Boolean,
        num: String?,
        editType: AIStudioEditType?,
        errorShow: String?,
        errorCode: Int,
        duration: Long,
        finalImg: String?,
        originImg: String?,
        serverDuration: Long,
        query: String?,
        chid: String?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "63")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "63",
                arrayOf<Any?>(
                    this,
                    rct,
                    num,
                    editType,
                    errorShow,
                    errorCode,
                    duration,
                    finalImg,
                    originImg,
                    serverDuration,
                    query,
                    chid
                )
            )
            return
        } else {
            val params = buildCommonParams(null)
            params["function_name"] = EditTypeMapper.getFunctionName(editType)
            params["fail_reason"] = errorShow ?: ""
            params["clear_level"] = num ?: ""
            params["error_code"] = "" + errorCode
            params["duration"] = "" + duration
            params["final_image"] = finalImg ?: ""
            params["origin_image"] = originImg ?: ""
            params["is_success"] = if (rct) "1" else "0"
            params["server_consumption"] = "" + serverDuration
            params["query"] = query ?: ""
            params["session_id"] = sessionId ?: ""
            params["bu_from"] = defaultEnterFrom ?: ""
            params["chid"] = chid ?: ""
            statCustom("ai_clear_result", "expose", "ai_clear_result_expose", params)
        }
    }

    /**
     * Like reportEditTabToolClick, it resolves function_name from the panel id.
     */
    fun reportCompareClick(panelId: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "13")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("13", arrayOf<Any?>(this, panelId))
            return
        } else {
            val canonicalEditType = EditTypeMapper.getFunctionNameByPanelId(panelId)
            val params = buildCommonParams(null)
            params["function_name"] = canonicalEditType
            statClick("editor_compare", "editor_compare_click", params)
        }
    }

    /**
     * Every custom event in this object passes through here. When no handler takes id "121", the
     * arguments, extParams included, go unchanged to StatReporter's own statCustom.
     */
    override fun statCustom(
        block: String,
        action: String,
        eventName: String,
        params: Map<String, String>?,
        extParams: Map<String, String>?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "121")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "121",
                arrayOf<Any?>(
                    this,
                    block,
                    action,
                    eventName,
                    params,
                    extParams
                )
            )
            return
        } else {
            super.statCustom(block, action, eventName, params, extParams)
        }
    }

    /**
     * Every click event, including those from sendCustomEvent, passes through here before reaching
     * StatReporter's statClick.
     */
    override fun statClick(
        block: String,
        eventName: String,
        params: Map<String, String>?,
        extParams: Map<String, String>?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "120")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "120",
                arrayOf<Any?>(
                    this,
                    block,
                    eventName,
                    params,
                    extParams
                )
            )
            return
        } else {
            super.statClick(block, eventName, params, extParams)
        }
    }

    /**
     * Fixed scene name "editor" supplied to StatReporter.
     */
    override val sceneName: String get() {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as String
        }
        return "editor"
    }

    /**
     * Every exposure event passes through here before reaching StatReporter's statExpose.
     */
    override fun statExpose(
        block: String,
        eventName: String,
        params: Map<String, String>?,
        extParams: Map<String, String>?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "119")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "119",
                arrayOf<Any?>(
                    this,
                    block,
                    eventName,
                    params,
                    extParams
                )
            )
            return
        } else {
            super.statExpose(block, eventName, params, extParams)
        }
    }

    /**
     * Prefixes the tab id with "diamond_": "7" gives "diamond_7", and a null id gives
     * "diamond_null", because a string template writes null as "null".
     */
    fun getDiamondTabKey(tabId: String?): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, tabId)) as String
        }
        return "diamond_$tabId"
    }

    /**
     * Expand ratio click with the common keys only.
     */
    fun reportExpandRatioClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "27")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("27", arrayOf<Any?>(this))
            return
        } else {
            statClick("ai_expand_ratio", "ai_expand_ratio_click", buildCommonParams(null))
        }
    }

    /**
     * Editor tab click with the tab name, or "" when null, and sessionId.
     */
    fun reportEditorTabClick(tabName: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "70")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("70", arrayOf<Any?>(this, tabName))
            return
        } else {
            val params = buildCommonParams(null)
            params["tab_name"] = tabName ?: ""
            params["session_id"] = sessionId ?: ""
            statClick("editor_tab", "editor_tab_click", params)
        }
    }

    /**
     * The numeric tool is sent as decimal text under canvas_tool, sharing its block and event name
     * with reportCanvasToolTabClick.
     */
    fun reportCanvasToolClick(canvasTool: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "69")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("69", arrayOf<Any?>(this, canvasTool))
            return
        } else {
            val params = buildCommonParams(null)
            params["canvas_tool"] = "" + canvasTool
            params["session_id"] = sessionId
            statClick("editor_ai_modify_canvas_tool", "editor_ai_modify_canvas_tool_click", params)
        }
    }

    /**
     * Snap panel exposure whose only key is the caller's tag string.
     */
    fun exposeSnapPanel(snapInputTags: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "72")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("72", arrayOf<Any?>(this, snapInputTags))
            return
        } else {
            val params = HashMap<String, String>()
            params["snap_input_tags"] = snapInputTags
            statExpose("snap_panel", "snap_panel_expose", params)
        }
    }

    /**
     * Mosaic confirm with no payload map.
     */
    fun reportMosaicConfirmClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "108")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("108", arrayOf<Any?>(this))
            return
        } else {
            statClick("mosaic_panel", "mosaic_confirm_click")
        }
    }

    /**
     * Builds events by deferring to StatReporter's createStatEvent; a handler that takes id "122"
     * must return a StatEvent for the cast to succeed.
     */
    override fun createStatEvent(
        block: String,
        action: String,
        eventName: String,
        params: Map<String, String>?,
    ): StatEvent {
        if (InstrumentAPI.support(`$surgeonFlag`, "122")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "122",
                arrayOf<Any?>(
                    this,
                    block,
                    action,
                    eventName,
                    params
                )
            ) as StatEvent
        }
        return super.createStatEvent(block, action, eventName, params)
    }

    /**
     * Fixed page name supplied to StatReporter.
     */
    override val pageName: String get() {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as String
        }
        return "Page_home_editor"
    }

    /**
     * Fixed business type supplied to StatReporter.
     */
    override val bizType: String get() {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as String
        }
        return "ai_mobile_pic"
    }

    /**
     * Clear panel exposure with the common keys only.
     */
    fun exposeClearPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "23")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("23", arrayOf<Any?>(this))
            return
        } else {
            statExpose("ai_clear_panel", "ai_clear_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Mosaic panel exposure with the common keys only.
     */
    fun exposeMosaicPanel() {
        if (InstrumentAPI.support(`$surgeonFlag`, "53")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("53", arrayOf<Any?>(this))
            return
        } else {
            statExpose("mosaic_panel", "mosaic_panel_expose", buildCommonParams(null))
        }
    }

    /**
     * Used by the export steps. It merges the common keys with the caller's map, caller keys
     * winning on a duplicate, and sends a click whose block and event name are both the given
     * name. For example, "ai_studio_export_start" is sent with isMoreIcon added to the common
     * keys.
     */
    private fun sendCustomEvent(name: String, params: Map<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "109")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "109",
                arrayOf<Any?>(
                    this,
                    name,
                    params
                )
            )
            return
        }
        val commonParams: MutableMap<String, String> = buildCommonParams(null).toMutableMap()
        commonParams.putAll(params)
        statClick(name, name, commonParams)
    }
}
