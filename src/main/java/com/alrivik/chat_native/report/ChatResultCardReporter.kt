/*
 * Turns user actions and display events on a chat answer's result card into analytics events, with
 * one method per event in a reporter bound to a ChatContext. Most methods follow the same path:
 * createEvent names the page element and event, chatContext.buildBaseParams supplies a parameter
 * map that the method fills with req_id and event-specific fields, and the map goes to
 * reportClick, reportExposure or reportEvent from the base reporter. Many click methods then also
 * call reportResultCardClick, so one gesture produces a specific event plus a generic card click.
 * Several methods also record the event through AddMorePageData.PrefStore after reporting it. Two
 * methods send only when shouldReport passes for a key built from the request id.
 */
package com.alrivik.chat_native.report

import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogClickMoreStatus
import org.json.JSONException
import reporting.AddMorePageData
import app.chat.report.BaseChatReporter

/**
 * 问答回答结果卡片相关上报
 */
class ChatResultCardReporter(context: ChatContext) : BaseChatReporter(context) {
    /**
     * Single source for both pageName and getSceneName, so the two overrides always return the
     * same value and changing it moves both.
     */
    private val sceneName = "result_card"
    /**
     * Used only by the log line in reportModelOutput.
     */
    private val logTag = "ChatResultCardReporter"

    override val pageName: String
        get() = sceneName

    override fun getSceneName(): String {
        return sceneName
    }

    /**
     * Reports the exposure of a finished answer; all five arguments are sent unchanged, but
     * agentType goes out under the server_scene_type key rather than a key of its own name.
     */
    fun reportAnswerFinishDisplay(
        reqId: String,
        resType: String,
        isNetwork: String,
        agentType: String,
        answerType: String,
    ) {
        val event = createEvent("answer", "answer_finish_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("res_type", resType)
            put("is_network", isNetwork)
            put("server_scene_type", agentType)
            put("answer_type", answerType)
        }
        reportExposure(event, params)

        // The third argument is null here, as it is in every PrefStore record call in this class;
        // the record runs after the exposure has been handed to the base reporter.
        AddMorePageData.PrefStore.recordAnswerFinish(chatContext, reqId, null)
    }

    /**
     * 问答结果：回答阅读时长
     */
    fun reportAnswerReadTime(reqId: String, duration: Long, isFirst: Boolean) {
        // Sent through reportEvent, the generic channel, like the other duration events
        // reportGeneratingExit and reportAsyncCardDuration.
        val event = createEvent("answer", "answer_read_time")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // The duration is sent as its decimal string with no unit conversion, so the caller's
            // unit is what arrives; for example 1500L becomes "1500".
            put("duration", duration.toString())
            // Booleans are encoded as "1" and "0" strings, the same convention reportTtsPlayEnd
            // uses for its flags.
            put("is_first", if (isFirst) "1" else "0")
        }
        reportEvent(event, params)

        // The same duration value is also passed to the PrefStore record, not only to the event.
        AddMorePageData.PrefStore.recordReadTime(chatContext, reqId, null, duration)
    }

    /**
     * 结果卡片：点击【编辑】
     */
    fun reportEditClick(
        reqId: String,
        status: EditClickStatus,
        scene: EditClickDisplayScene,
    ) {
        val event = createEvent("edit_button", "edit_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // The wire value comes from EditClickStatus, so FAIL sends "0" and SUCCESS sends "1".
            put("status", status.status)
            // The wire value comes from EditClickDisplayScene: either action_bar or long_press.
            put("display_scene", scene.scene)
        }
        reportClick(event, params)
    }

    /**
     * 结果卡片：点击【删除】
     */
    fun reportDeleteClick(reqId: String) {
        // Only the request id is sent; nothing tells a single delete apart by where it was
        // triggered, and batch deletes use reportSubmitDeleteClick instead.
        val event = createEvent("delete_button", "delete_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /**
     * 结果卡片：点击【复制】
     */
    fun reportCopyClick(reqId: String) {
        val event = createEvent("copy_button", "copy_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /**
     * Reports an export-to-Word click whose status field encodes whether a file id exists: a null
     * fid sends status "0" with no fid key, and a non-null fid sends the fid plus status "1".
     */
    fun reportExportWordClick(reqId: String, fid: String?) {
        val event = createEvent("export_word_button", "export_word_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            if (fid == null) {
                put("status", "0")
            } else {
                put("fid", fid)
                put("status", "1")
            }
        }
        reportClick(event, params)

        // The PrefStore record is made for both outcomes, since it runs after the if/else and does
        // not look at fid.
        AddMorePageData.PrefStore.recordExportWord(chatContext, reqId, null)
    }

    /**
     * Same shape as reportExportWordClick, differing only in element, event name and PrefStore
     * record; for example fid "f1" sends fid=f1 and status=1, while null sends only status=0.
     */
    fun reportExportPdfClick(reqId: String, fid: String?) {
        val event = createEvent("export_pdf_button", "export_pdf_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            if (fid == null) {
                put("status", "0")
            } else {
                put("fid", fid)
                put("status", "1")
            }
        }
        reportClick(event, params)

        AddMorePageData.PrefStore.recordExportPdf(chatContext, reqId, null)
    }

    /**
     * 结果卡片：点击【导出文件】
     */
    fun reportExportFileClick(reqId: String) {
        // Uses the general export_button element, separate from the Word and PDF specific elements
        // above, and sends no status or fid.
        val event = createEvent("export_button", "export_file_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)

        AddMorePageData.PrefStore.recordExportFile(chatContext, reqId, null)
    }

    fun reportMoreClick(
        reqId: String,
        status: MsgPopMenuDialogClickMoreStatus,
    ) {
        val event = createEvent("more_button", "more_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // The status is the enum constant's name lowercased, so the value sent depends on the
            // constant names in MsgPopMenuDialogClickMoreStatus, and renaming a constant changes
            // what is reported.
            put("status", status.name.lowercase())
        }
        reportClick(event, params)
    }

    /**
     * operatorList arrives as one preformatted string; this method neither joins nor checks it.
     */
    fun reportOperateDisplay(reqId: String, operatorList: String) {
        val event = createEvent("operate", "operate_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("operator_list", operatorList)
        }
        reportExposure(event, params)

        AddMorePageData.PrefStore.recordOperate(chatContext, reqId, null)
    }

    fun reportReportClick(reqId: String) {
        // Marks the first tap on the report button; onReportConfirm reuses the same report_button
        // element with report_confirm for the submission, and reportPanelDisplay covers the
        // panel's exposure.
        val event = createEvent("report_button", "report_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /** The jump-to-bottom button of the list is clicked while [reqId] is the current answer. */
    fun onJumpToBottom(reqId: String) {
        // Sent as a plain click with only req_id; unlike the markdown and picture clicks, no
        // generic result_card_click follows.
        val event = createEvent("jump_bottom_button", "jump_bottom_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /** The long-press menu's 【选择文本】 is clicked on an answer. */
    fun onSelectTextClick(reqId: String) {
        val event = createEvent("select_text_button", "select_text_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /** The menu's 【修改】 is clicked on a message. */
    fun onModifyClick(reqId: String) {
        val event = createEvent("modify_button", "modify_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /** A deep-research clarify card is shown. */
    fun reportClarifyDisplay(requestId: String, pageElement: String, entranceId: String?) {
        // entranceId is nullable and is put without a null check, unlike the let-guarded optional
        // fields in reportResultCardDisplay and reportCardDisplay.
        val event = createEvent("clarify", "clarify_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", requestId)
            put("page_element", pageElement)
            put("entrance_id", entranceId)
        }
        reportExposure(event, params)
    }

    /** The report of an answer was submitted. */
    fun onReportConfirm(reqId: String) {
        // Shares report_button with reportReportClick; only the event name report_confirm
        // separates the submission from the initial tap.
        val event = createEvent("report_button", "report_confirm")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /**
     * status is a free-form string passed unchanged both to the event and to recordDislike;
     * reportLikeClick follows the same pattern with like_button.
     */
    fun reportDislikeClick(reqId: String, status: String) {
        val event = createEvent("dislike_button", "dislike_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("status", status)
        }
        reportClick(event, params)

        AddMorePageData.PrefStore.recordDislike(chatContext, reqId, null, status)
    }

    fun reportShareClick(reqId: String) {
        // Like the like, dislike and refresh clicks, it reports the click first and then records
        // it through PrefStore.
        val event = createEvent("share_button", "share_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)

        AddMorePageData.PrefStore.recordShare(chatContext, reqId, null)
    }

    fun reportLikeClick(reqId: String, status: String) {
        val event = createEvent("like_button", "like_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("status", status)
        }
        reportClick(event, params)

        AddMorePageData.PrefStore.recordLike(chatContext, reqId, null, status)
    }

    fun reportRefreshClick(reqId: String) {
        val event = createEvent("refresh_button", "refresh_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)

        AddMorePageData.PrefStore.recordRefresh(chatContext, reqId, null)
    }

    /**
     * 问答结果：点击【图片】
     */
    fun reportSearchPictureClick(reqId: String, pos: Int, url: String) {
        // Three picture-click methods share this layout; pos is converted from Int to its decimal
        // string, for example 0 becomes "0".
        val event = createEvent("search_picture", "search_picture_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("pos", pos.toString())
            put("url", url)
            // is_full_view is always "1" for search and generated pictures, while the
            // decor-picture click sends no such key.
            put("is_full_view", "1")
        }
        reportClick(event, params)
        // reportResultCardClick with no extras adds a second, generic result_card_click carrying
        // clk_type "card" and an empty answer_type, so one tap yields two events.
        reportResultCardClick(reqId)
    }

    /**
     * 问答结果：点击【AI 功能图】
     */
    fun reportDecorPictureClick(reqId: String, pos: Int, url: String) {
        // Same as reportSearchPictureClick except that no is_full_view key is added.
        val event = createEvent("decor_picture", "decor_picture_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("pos", pos.toString())
            put("url", url)
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    /**
     * 问答结果：点击【生图图片】
     */
    fun reportGeneratePictureClick(reqId: String, pos: Int, url: String) {
        val event = createEvent("generate_picture", "generate_picture_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("pos", pos.toString())
            put("url", url)
            put("is_full_view", "1")
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    /**
     * 思考中更多模块：点击展开
     */
    fun reportThinkingMoreClick(
        reqId: String,
    ) {
        // Expanding the thinking section also counts as a card click through the trailing
        // reportResultCardClick.
        val event = createEvent("thinking", "thinking_more_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    /**
     * 深度思考中：展示
     */
    fun reportThinkingFirstDisplay(
        reqId: String,
    ) {
        // The method keeps no state, so whether this fires only for the first display depends on
        // the caller; it also records through PrefStore.
        val event = createEvent("thinking", "thinking_first_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportExposure(event, params)

        AddMorePageData.PrefStore.recordThinkingFirstDisplay(chatContext, reqId, null)
    }

    /**
     * 深度思考中：点击【产品图片】
     */
    fun reportProductPictureClick(
        reqId: String,
        pos: Int,
        url: String?,
    ) {
        // url may be null and is put directly; unlike the other picture clicks, no generic card
        // click follows.
        val event = createEvent("product_picture", "product_picture_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("pos", pos.toString())
            put("url", url)
        }
        reportClick(event, params)
    }

    /**
     * 回答结束后-继续追问PAA：点击卡片
     */
    fun reportContinueAskPaaClick(
        reqId: String,
        paaQuery: String,
        pos: String
    ) {
        // pos arrives as a String here and is sent as given, whereas the picture methods take an
        // Int and convert it.
        val event = createEvent("continue_ask_paa", "continue_ask_paa_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("paa_query", paaQuery)
            put("pos", pos)
        }
        reportClick(event, params)

        // The clicked query is passed to the PrefStore record as well as to the event.
        AddMorePageData.PrefStore.recordContinueAskPaaClick(chatContext, reqId, null, paaQuery)
    }

    /**
     * 回答结束后-继续追问PAA：展示
     */
    fun reportContinueAskPaaDisplay(
        reqId: String,
        paaQueryList: String,
    ) {
        // paaQueryList is one string already assembled by the caller, and that same string is
        // passed to recordContinueAskPaaDisplay.
        val event = createEvent("continue_ask_paa", "continue_ask_paa_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("paa_query_list", paaQueryList)
        }
        reportExposure(event, params)

        AddMorePageData.PrefStore.recordContinueAskPaaDisplay(chatContext, reqId, null, paaQueryList)
    }

    /**
     * 回答结束后-继续追问：单个PAA展示
     */
    fun reportSinglePaaDisplay(reqId: String, paaQuery: String) {
        // Per-item exposure under the same continue_ask_paa element as the list display, but
        // without any PrefStore record.
        val event = createEvent("continue_ask_paa", "continue_ask_single_paa_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("paa_query", paaQuery)
        }
        reportExposure(event, params)
    }

    /**
     * 问答结果：开始展示生成的回答
     */
    fun reportAnswerFirstDisplay(reqId: String, answerType: String) {
        // Paired with reportAnswerFinishDisplay under the same answer element; both record through
        // PrefStore for the same reqId.
        val event = createEvent("answer", "answer_first_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("answer_type", answerType)
        }
        reportExposure(event, params)

        AddMorePageData.PrefStore.recordAnswerFirstDisplay(chatContext, reqId, null)
    }

    /**
     * 问答结果：开始展示生成的回答里的图片
     */
    fun reportThinkingPictureDisplay(reqId: String, num: Int) {
        val event = createEvent("thinking_picture", "thinking_picture_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // num is sent as its decimal string, for example 4 becomes "4".
            put("num", num.toString())
        }
        reportExposure(event, params)
    }

    /**
     * 问答结果：回答输出的条目（条目与卡片名以 ';' 连接）
     */
    fun reportOutput(reqId: String, query: String, items: String, type: String, cardNames: String?) {
        val event = createEvent("answer", "answer_output_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("query", query)
            put("items", items)
            put("type", type)
            // card_names is added only when non-null, so a missing key means no names were passed;
            // query, items and type are always sent.
            cardNames?.let { put("card_names", it) }
        }
        reportExposure(event, params)
    }

    /**
     * 问答结果：点击输出的Url
     */
    fun reportOutputUrlClick(reqId: String, query: String?, url: String?) {
        // query and url may both be null and are put without a check.
        val event = createEvent("url", "output_url_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("query", query)
            put("url", url)
        }
        reportClick(event, params)
    }

    fun reportGeneratingExit(reqId: String, cardType: String, duration: Long) {
        // Reported through reportEvent with the duration as a decimal string and no unit
        // conversion.
        val event = createEvent("generating", "result_generating_exit")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("card_type", cardType)
            put("duration", duration.toString())
        }
        reportEvent(event, params)
    }

    /**
     * 问答结果：最终结果卡片展示
     * @param reqId 请求ID
     * @param serverSceneType 服务端回传的场景类型
     * @param mimeType 卡片类型
     * @param cardStatus 卡片状态
     */
    fun reportResultCardFinishDisplay(
        reqId: String,
        serverSceneType: String,
        mimeType: String,
        cardStatus: String,
    ) {
        val event = createEvent("content", "result_card_finish_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("server_scene_type", serverSceneType)
            // The card type argument goes out under card_type, as in reportCardDisplay and
            // reportPartialDisplay, whereas reportMultimodalViewMoreClick uses mime_type.
            put("card_type", mimeType)
            put("card_status", cardStatus)
        }
        reportExposure(event, params)
    }

    fun reportResultCardDisplay(
        reqId: String,
        sceneAgent: String,
        isDeepThink: String?,
        isNetwork: String?,
        serverSceneType: String?,
    ) {
        // Shares content/result_card_display with reportCardDisplay, so the two are told apart
        // only by their fields; this one sends scene_agent plus is_deep_think, is_network and
        // server_scene_type, each only when non-null.
        val event = createEvent("content", "result_card_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("scene_agent", sceneAgent)
            isDeepThink?.let { put("is_deep_think", it) }
            isNetwork?.let { put("is_network", it) }
            serverSceneType?.let { put("server_scene_type", it) }
        }
        reportExposure(event, params)
    }

    /**
     * 卡片曝光：结果卡片里的一张子卡片（图片、长文、调研等）展示时上报
     */
    fun reportCardDisplay(reqId: String, cardType: String, cardId: String?) {
        // Same element and event name as reportResultCardDisplay, but carries card_type and, when
        // non-null, card_id instead of the scene fields.
        val event = createEvent("content", "result_card_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("card_type", cardType)
            cardId?.let { put("card_id", it) }
        }
        reportExposure(event, params)
    }

    fun reportRingOff(reqId: String) {
        // The gate key joins a fixed prefix with reqId, so reqId "r1" checks "onRingOff_r1" and
        // each request is decided separately; when shouldReport returns false nothing is built or
        // sent.
        if (!shouldReport("onRingOff_$reqId")) {
            return
        }
        val event = createEvent("ring_off", "ring_off")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportEvent(event, params)
    }

    /**
     * 问答结果：点击【回答】
     */
    fun reportResultCardClick(
        reqId: String,
        extras: Map<String, String?>? = null,
        answerType: String = "",
    ) {
        // The generic card click, called directly and as the second event of many specific clicks;
        // answer_type defaults to "", so callers that omit it still send the key with an empty
        // value.
        val event = createEvent("content", "result_card_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("answer_type", answerType)
            // Without extras clk_type is fixed to "card"; with extras clk_type comes only from the
            // map, so a map lacking it sends none. Because putAll runs after req_id and
            // answer_type, a key in extras overrides them, so extras with answer_type "x" replace
            // the "" default.
            if (extras == null) {
                put("clk_type", "card")
            } else {
                putAll(extras)
            }
        }
        reportClick(event, params)
    }

    fun reportPanelDisplay(reqId: String) {
        // Exposure of the report panel itself, between reportReportClick and onReportConfirm in
        // the report flow.
        val event = createEvent("report_dialog", "report_panel_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportExposure(event, params)
    }

    /**
     * 问答结果：点击【来源搜索回答】
     */
    fun reportSourceSearchClick(reqId: String, query: String?) {
        val event = createEvent("source_search", "source_search_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // query is nullable and put directly; the generic card click follows the specific
            // event.
            put("query", query)
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    /**
     * 问答结果：引用笔记点击上报
     * @param url 笔记 url
     * @param reqId 请求ID
     * @param pos 卡片位置
     */
    fun reportNoteClick(
        reqId: String,
        pos: Int,
        form: String,
        url: String,
        videoDur: String?,
        videoId: String?,
        umsId: String?,
        extras: Map<String, String>?,
    ) {
        val event = createEvent("note", "note_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("pos", pos.toString())
            put("form", form)
            put("url", url)
            put("video_dur", videoDur)
            put("video_id", videoId)
            put("ums_id", umsId)
            // is_full_view is always "1" for note clicks, as for the search and generated picture
            // clicks.
            put("is_full_view", "1")
        }
        reportClick(event, params)
        // extras go only to the generic card click, not to note_click itself; a null map gives the
        // card click clk_type "card", otherwise the map must supply clk_type.
        reportResultCardClick(reqId, extras)
    }

    /**
     * 问答结果：点击【视频】
     * @param url 视频 url
     * @param reqId 请求ID
     * @param pos 卡片位置
     */
    fun reportVideoClick(
        reqId: String, pos: Int, url: String, videoDur: String, videoId: String, umsId: String?,
        extras: Map<String, String>?,
    ) {
        val event = createEvent("video", "video_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("pos", pos.toString())
            put("url", url)
            put("video_dur", videoDur)
            put("video_id", videoId)
            put("ums_id", umsId)
            // The reverse of reportNoteClick: extras are merged into video_click itself, and the
            // generic card click gets none, so it always carries clk_type "card".
            if (extras != null) {
                putAll(extras)
            }
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    /**
     * 问答结果：pc端降级卡展示
     */
    fun reportPcFallbackDisplay(reqId: String) {
        // Separate from reportFallbackDisplay, which uses the fallback element and
        // fallback_display event rather than pc_fallback.
        val event = createEvent("pc_fallback", "result_card_pc_fallback_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportExposure(event, params)
    }

    /**
     * 问答结果：部分结果展示
     */
    @Throws(JSONException::class)
    fun reportPartialDisplay(
        reqId: String,
        mimeType: String,
        sourceSeq: String,
        extras: Map<String, String>? = null,
    ) {
        // @Throws makes JSONException a declared checked exception for Java callers, who must
        // catch or rethrow it.
        val event = createEvent("partial", "result_card_partial_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("card_type", mimeType)
            put("source_seq", sourceSeq)
            // extras are merged after card_type and source_seq, so a matching key in the map
            // replaces those values.
            if (extras != null) {
                putAll(extras)
            }
        }
        reportExposure(event, params)

        // mimeType and sourceSeq are passed to the PrefStore record, but extras are not.
        AddMorePageData.PrefStore.recordPartialDisplay(chatContext, reqId, null, mimeType, sourceSeq)
    }

    /**
     * 问答结果：导读按钮点击上报
     */
    fun reportQuickSlideClick(reqId: String) {
        val event = createEvent("quick_slide_button", "quick_slide_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
        // The generic card click gets clk_type action_button and a fixed button_text instead of
        // the default "card".
        reportResultCardClick(reqId, mapOf("clk_type" to "action_button", "button_text" to "快速下滑"))
    }

    fun reportFallbackDisplay(reqId: String) {
        val event = createEvent("fallback", "fallback_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportExposure(event, params)
    }

    fun reportTtsClick(reqId: String, status: Boolean) {
        val event = createEvent("tts_button", "result_tts_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // true sends "on" and false sends "off", a different encoding from the "1"/"0" flags
            // used by the TTS playback and read-time events.
            put("status", if (status) "on" else "off")
        }
        reportClick(event, params)
    }

    /**
     * 卡片类型点击区域
     */
    fun reportCardClick(
        reqId: String,
        mimeType: String,
        clkType: String,
        itemId: String,
        itemPos: Int? = null,
    ) {
        // Sends no event of its own: it builds a complete parameter map and hands it to
        // reportResultCardClick as extras. That method builds base params again and merges this
        // map over them, so card_type, clk_type and item_id come from here; item_pos is added only
        // when non-null, e.g. 3 becomes "3".
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("card_type", mimeType)
            put("clk_type", clkType)
            put("item_id", itemId)
            if (itemPos != null) {
                put("item_pos", itemPos.toString())
            }
        }
        reportResultCardClick(reqId, params)
    }

    /**
     * 点击具体按钮
     */
    fun reportCardActionClick(
        reqId: String,
        clkType: String,
        buttonText: String? = "",
        itemId: String? = "",
        itemPos: String? = "",
        sceneAgent: String? = "",
        cardType: String? = "",
        evCt: String? = "quark_chat",
    ) {
        // Like reportCardClick it emits only result_card_click. Optional strings default to "", so
        // omitted arguments are sent as empty strings while an explicit null is put as null; ev_ct
        // defaults to a fixed non-empty value.
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("clk_type", clkType)
            put("button_text", buttonText)
            put("item_id", itemId)
            put("item_pos", itemPos)
            put("scene_agent", sceneAgent)
            put("ev_ct", evCt)
            put("card_type", cardType)
        }
        reportResultCardClick(reqId, params)
    }

    /**
     * 问答结果：点击结果卡片tab
     */
    fun reportResultCardTabClick(
        reqId: String,
        fromTabName: String?,
        position: String,
        tabName: String?,
        tabType: String?,
    ) {
        val event = createEvent("tab", "result_card_tab_click")
        // fromTabName, tabName and tabType are nullable and put without checks; position is sent
        // under the pos key.
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("from_tab_name", fromTabName)
            put("pos", position)
            put("tab_name", tabName)
            put("tab_type", tabType)
        }
        reportClick(event, params)
    }

    /**
     * 问答结果：结果卡片tab展示
     */
    fun reportResultCardTabDisplay(
        reqId: String,
        tabNames: String?,
        tabTypes: String,
    ) {
        val event = createEvent("tab", "result_card_tab_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // tab_names may be null and is put without a check, while tab_types is always a
            // non-null string.
            put("tab_names", tabNames)
            put("tab_types", tabTypes)
        }
        reportExposure(event, params)
    }

    /**
     * 问答结果：多模态点击【查看更多】
     */
    fun reportMultimodalViewMoreClick(reqId: String, mimeType: String) {
        val event = createEvent("view_more_button", "multimodal_view_more_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // The type goes under mime_type here, unlike the card_type key used by the result card
            // display and partial display events.
            put("mime_type", mimeType)
        }
        reportClick(event, params)
    }

    fun reportTtsPlayStart(reqId: String) {
        // Start of a pair with reportTtsPlayEnd, both sent through reportEvent under the tts
        // element.
        val event = createEvent("tts", "tts_play_start")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportEvent(event, params)
    }

    fun reportTtsPlayEnd(reqId: String, isComplete: Boolean, isManualStop: Boolean, isAutoPlay: Boolean) {
        val event = createEvent("tts", "tts_play_end")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("is_complete", if (isComplete) "1" else "0")
            put("is_manual_stop", if (isManualStop) "1" else "0")
            // is_complete and is_manual_stop are independent flags, so any combination can be
            // sent; play_type is auto or manual.
            put("play_type", if (isAutoPlay) "auto" else "manual")
        }
        reportEvent(event, params)
    }

    fun reportMarkdownCopyClick(reqId: String) {
        // Each markdown action sends its own event and then the generic card click.
        val event = createEvent("markdown", "markdown_copy_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    fun reportMarkdownScrollClick(reqId: String) {
        val event = createEvent("markdown", "markdown_scroll_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    fun reportMarkdownFullscreenClick(reqId: String) {
        val event = createEvent("markdown", "markdown_fullscreen_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
        reportResultCardClick(reqId)
    }

    fun reportSourceBadgeDisplay(
        reqId: String,
        sourceId: String?,
        referNums: String?,
        originText: String?,
    ) {
        val event = createEvent("source", "source_badge_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            // The badge display and click send identical field sets and differ only in event name
            // and in exposure versus click channel.
            put("refer_nums", referNums)
            put("origin_text", originText)
            put("source_id", sourceId)
        }
        reportExposure(event, params)
    }

    fun reportSourceBadgeClick(
        reqId: String,
        sourceId: String?,
        referNums: String?,
        originText: String?,
    ) {
        val event = createEvent("source", "source_badge_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("refer_nums", referNums)
            put("origin_text", originText)
            put("source_id", sourceId)
        }
        reportClick(event, params)
    }

    fun reportWriteDocClick(reqId: String, clkPos: String) {
        // The write_doc_clk methods share that element with distinct event names, and all follow
        // with the generic card click; clk_pos is sent as the caller gives it.
        val ev = createEvent("write_doc_clk", "write_doc_clk")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("clk_pos", clkPos)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportWriteDocEditClick(reqId: String) {
        val ev = createEvent("write_doc_clk", "write_doc_clk_edit")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportWriteLongDocClick(reqId: String, clkPos: String) {
        val ev = createEvent("write_doc_clk", "write_long_doc_clk")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("clk_pos", clkPos)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportWriteLongDocOutlineClick(reqId: String, clkPos: String) {
        val ev = createEvent("write_doc_clk", "write_long_doc_outline_clk")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("clk_pos", clkPos)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportWriteLongDocOutlineGeneral(reqId: String) {
        // Even the outline_general event under write_long_doc goes through reportClick and is
        // followed by the generic card click.
        val ev = createEvent("write_long_doc", "write_long_doc_outline_general")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportWriteLongDocEdit(reqId: String) {
        val ev = createEvent("write_long_doc", "write_long_doc_clk_edit")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportWriteLongDocOutlineEdit(reqId: String) {
        val ev = createEvent("write_long_doc", "write_long_doc_outline_edit")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportFileCardClick(reqId: String, format: String, clkPos: String? = null) {
        val ev = createEvent("file", "file_card_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("format", format)
            // clkPos defaults to null and is put without a check, so omitting it passes null to
            // the map.
            put("clk_pos", clkPos)
        }
        reportClick(ev, params)
        reportResultCardClick(reqId)
    }

    fun reportFileCardDownloadClick(reqId: String, format: String) {
        val ev = createEvent("file", "file_card_download_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("format", format)
        }
        reportClick(ev, params)
        // A download tap also counts as a generic card click.
        reportResultCardClick(reqId)
    }

    fun reportFileCardLoadingExposure(reqId: String, format: String) {
        // The loading exposure pairs with reportFileCardCompleteExposure, which adds duration;
        // unlike the other duration events, that pair uses reportExposure.
        val ev = createEvent("file", "file_card_loading_exp")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("format", format)
        }
        reportExposure(ev, params)
    }

    fun reportFileCardCompleteExposure(reqId: String, format: String, duration: Long) {
        val ev = createEvent("file", "file_card_complete_exp")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("format", format)
            put("duration", duration.toString())
        }
        reportExposure(ev, params)
    }

    /**
     * 问答结果：开始展示“重新生成”按钮
     */
    fun reportGenFailRetryPromptDisplay(reqId: String) {
        // Same gate pattern as reportRingOff with its own prefix, checked per reqId; the retry
        // click and interrupt prompt methods have no gate.
        if (!shouldReport("onGenFailRetryPromptDisplay_$reqId")) {
            return
        }
        val event = createEvent("gen_fail_retry_prompt", "gen_fail_retry_prompt_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportExposure(event, params)
    }

    /**
     * 问答结果：点击（并且重新生成）“重新生成”按钮
     */
    fun reportGenFailRetryPromptClick(reqId: String) {
        val event = createEvent("gen_fail_retry_prompt", "gen_fail_retry_prompt_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(event, params)
    }

    /**
     * 问答结果：开始展示提示用户问答因网络或者突发情况被中断
     */
    fun reportGenInterruptPromptDisplay(reqId: String) {
        val event = createEvent("gen_interrupt_prompt", "gen_interrupt_prompt_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportExposure(event, params)
    }

    fun reportModelOutput(
        reqId: String,
        isDeepThink: String,
        isNetwork: String,
        agentType: String,
        isGenDone: String,
        sceneAgent: String,
        answerType: String,
        failReason: String?,
    ) {
        val event = createEvent("model_output", "model_output")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("is_deep_think", isDeepThink)
            put("is_network", isNetwork)
            put("server_scene_type", agentType)
            put("is_gen_done", isGenDone)
            put("scene_agent", sceneAgent)
            put("answer_type", answerType)
            // fail_reason is added only when non-null, so successful outputs usually carry no such
            // key.
            if (failReason != null) {
                put("fail_reason", failReason)
            }
        }
        // Logs the complete map before sending, so the log shows exactly what is passed to
        // reportEvent.
        ULog.i(logTag, "onModelOutput, 是否完成: $isGenDone, 参数: $params")
        reportEvent(event, params)
    }

    /**
     * 问答结果：展示答案副文本PAA或者答案副文本PAA卡片
     * @param queryList 展示的PAA列表
     * @param paaSugTypeList 展示的PAA的来源列表
     */
    fun reportTopicPaaDisplay(queryList: String, paaSugTypeList: String) {
        // Sends no req_id, only the two list strings plus base params; reportTopicPaaSingleDisplay
        // also omits it.
        val ev = createEvent("continue_ask_paa", "topic_paa_display")
        val params = chatContext.buildBaseParams().apply {
            put("paa_query_list", queryList)
            put("sug_type_list", paaSugTypeList)
        }
        reportExposure(ev, params)
    }

    /**
     * 问答结果：点击答案副文本PAA
     * @param sugType paa来源
     * @param intentCls AI问答语意上的分类
     * @param pos paa位置
     */
    fun reportTopicPaaClick(req_id: String, query: String, sugType: String, intentCls: String, pos: String) {
        val ev = createEvent("continue_ask_paa", "topic_paa_click")
        val params = chatContext.buildBaseParams().apply {
            // The snake-case parameter req_id feeds the same req_id key; the query goes out as
            // paa_query.
            put("req_id", req_id)
            put("paa_query", query)
            put("sug_type", sugType)
            put("intent_cls", intentCls)
            put("pos", pos)
        }
        reportClick(ev, params)
    }

    /**
     * 答案副文本PAA：展示单个PAA
     * @param sugType paa来源
     * @param intentCls AI问答语意上的分类
     */
    fun reportTopicPaaSingleDisplay(paaQuery: String, sugType: String, intentCls: String) {
        val ev = createEvent("continue_ask_paa", "topic_paa_single_display")
        val params = chatContext.buildBaseParams().apply {
            put("paa_query", paaQuery)
            put("sug_type", sugType)
            put("intent_cls", intentCls)
        }
        reportExposure(ev, params)
    }

    /**
     * 异步卡片：从开始到退出时的展示时长
     */
    fun reportAsyncCardDuration(reqId: String, cardType: String, duration: Long) {
        // Reported through reportEvent with the duration as a decimal string.
        val event = createEvent("async_card", "async_card_duration")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("card_type", cardType)
            put("duration", duration.toString())
        }
        reportEvent(event, params)
    }

    /**
     * 停止面板：展示上报
     */
    fun reportStopPanelDisplay(reqId: String) {
        // Uses createEventWithArg with an extra middle argument, "show" here and "click" in
        // reportStopPanelClick.
        val ev = createEventWithArg("stop_panel", "show", "stop_panel_display")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportExposure(ev, params)
    }

    /**
     * 停止面板：点击上报
     * @param buttonText 按钮文案
     */
    fun reportStopPanelClick(reqId: String, buttonText: String) {
        val ev = createEventWithArg("stop_panel", "click", "stop_panel_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("button_text", buttonText)
        }
        reportClick(ev, params)
    }

    /**
     * 问答结果：点击【停止】
     */
    fun reportStopClick(reqId: String) {
        val ev = createEvent("stop", "stop_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(ev, params)
    }

    /**
     * 批量删除上报
     * @param reqIds 要一起删除的问答结果的reqIds
     */
    fun reportSubmitDeleteClick(reqIds: String) {
        // All ids travel in one string under req_ids, giving one event for the batch rather than
        // one per answer; the caller decides how the ids are joined.
        val ev = createEvent("delete_button", "submit_delete_msg_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_ids", reqIds)
        }
        reportClick(ev, params)
    }

    fun reportExtractTextClick(reqId: String) {
        val ev = createEvent("extract_text_button", "extract_text_click")
        val params = chatContext.buildBaseParams().apply {
            put("req_id", reqId)
        }
        reportClick(ev, params)
    }

    /**
     * status is the value written into the edit_click event, not the constant's name.
     */
    enum class EditClickStatus(val status: String) {
        FAIL("0"), SUCCESS("1")
    }

    /**
     * scene is the value written as display_scene in the edit_click event.
     */
    enum class EditClickDisplayScene(val scene: String) {
        ACTION_BAR("action_bar"), LONG_PRESS("long_press")
    }
}
