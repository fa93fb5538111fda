/*
 * Reports analytics events for the chat input area: typing, voice, the send button, the action
 * bar, the input panel's pickers and upload, suggestions, and the stop button. Each public method
 * gets an event from pageEvent (page, item, name) or itemEvent (item, name). It starts its
 * parameter map from chatContext.buildBaseParams(), adds its own keys, and hands both to
 * sendDisplay, sendClick or sendEvent. Boolean flags are written as "1" or "0" and numbers through
 * toString. Methods that receive an InputBarState pass it to addSceneAgent, which writes
 * scene_agent just before sending. This class keeps no mutable state beyond the constant page
 * name, so the methods can be called in any order.
 */
package app.chat.report

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.InputBarState
import java.util.Locale

/**
 * 输入区上报：负责输入框展示、输入模式切换、语音、面板、应用栏、选图/选文件等操作的上报。
 */
class ChatInputReporter(
    context: ChatContext
) : BaseChatReporter(context) {

    /**
     * Returned through pageName. The two ring-off methods place this value third in the key they
     * build, so changing it changes those events as well.
     */
    private val framePage = "input_frame"
    override val pageName: String
        get() = framePage

    // 仅输入框首次出现埋点
    fun reportInputMode(mode: Boolean, enable: Boolean) {
        // Boolean overload: mode true reports "voice" and false reports "text", and enable fills
        // is_nu. The String overload below sends input_box_mode_display instead, and the two are
        // told apart only by their argument types.
        val event = pageEvent("input_frame", "input_box", "input_box_first_display")
        val params = chatContext.buildBaseParams()
        params["input_mode"] = (if (mode) "voice" else "text")
        params["is_nu"] = (if (enable) "1" else "0")
        sendDisplay(event, params)
    }

    // 输入框随会话的发送参数打开：来源、工具或发送方式、工具有无预置文本、是否新安装
    fun reportInputMode(source: String?, mode: String, noPresetText: String, newInstall: String, display: String) {
        // The strings are copied unchanged. A null source is put under input_source as null rather
        // than skipped.
        val event = pageEvent("input_frame", "input_box", "input_box_mode_display")
        val params = chatContext.buildBaseParams()
        params["input_source"] = source
        params["input_mode"] = mode
        params["no_preset_text"] = noPresetText
        params["is_nu"] = newInstall
        params["is_display"] = display
        sendDisplay(event, params)
    }

    // 输入框首次打开时的展开状态（多行或单行）
    fun onFirstInputMode(expanded: Boolean, isFirstUse: Boolean) {
        val event = pageEvent("input_frame", "input_box", "input_box_first_mode")
        val params = chatContext.buildBaseParams()
        // expanded true gives "multi_line" and false gives "single_line". isFirstUse becomes is_nu
        // as "1" or "0".
        params["input_status"] = (if (expanded) "multi_line" else "single_line")
        params["is_nu"] = (if (isFirstUse) "1" else "0")
        sendDisplay(event, params)
    }

    // 语音输入框展示
    fun reportVoiceBoxDisplay(inputState: InputBarState, from: String) {
        // itemEvent takes no page argument, unlike pageEvent. display_mode receives the caller's
        // from string as given.
        val event = itemEvent("voice_box", "input_voice_box_display")
        val params = chatContext.buildBaseParams()
        params["display_mode"] = from
        addSceneAgent(params, inputState)
        sendDisplay(event, params)
    }

    // 语音输入框发送
    fun reportVoiceBoxSend(reqId: String, type: String, inputState: InputBarState) {
        // The send is reported through sendEvent, not sendClick. req_id and type are copied
        // verbatim before scene_agent is added.
        val event = itemEvent("voice_box", "input_voice_box_send")
        val params = chatContext.buildBaseParams()
        params["req_id"] = reqId
        params["type"] = type
        addSceneAgent(params, inputState)
        sendEvent(event, params)
    }

    // 语音输入框取消
    fun reportVoiceBoxCancel(inputState: InputBarState) {
        val event = itemEvent("input_box", "input_voice_box_cancel")
        val params = chatContext.buildBaseParams()
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // 语音按住说话点击
    fun reportVoicePressClick(inputState: InputBarState) {
        val event = itemEvent("input_box", "input_voice_press_click")
        val params = chatContext.buildBaseParams()
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // 语音按钮展示
    fun reportVoiceDisplay(inputState: InputBarState, showPos: String) {
        // show_pos is the caller's position string. This event names the input_frame page
        // explicitly through pageEvent.
        val event = pageEvent("input_frame", "voice_button", "input_voice_display")
        val params = chatContext.buildBaseParams()
        params["show_pos"] = showPos
        addSceneAgent(params, inputState)
        sendDisplay(event, params)
    }

    /**
     * 语音按钮点击
     *
     * @param from 语音框展示模式
     */
    fun reportVoiceButtonClick(isEntry: Boolean, from: String, inputState: InputBarState) {
        val event = itemEvent("voice_button", "input_voice_click")
        val params = chatContext.buildBaseParams()
        // isEntry true gives status "1" and false gives "0".
        params["status"] = (if (isEntry) "1" else "0")
        params["display_mode"] = (from)
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // 上传按钮点击
    fun reportAddClick() {
        val event = itemEvent("add_button", "input_add_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // 相机按钮点击
    fun reportCameraClick() {
        val event = itemEvent("camera_button", "input_camera_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // 长按点击
    fun reportLongPressClick(inputState: InputBarState) {
        val event = itemEvent("longpress", "input_box_longpress_click")
        val params = chatContext.buildBaseParams()
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // 输入框点击
    fun reportInputBoxClick(inputState: InputBarState) {
        val event = itemEvent("input_box", "input_box_click")
        val params = chatContext.buildBaseParams()
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // 发送按钮点击
    fun reportSendQuery(
        reqId: String,
        isDeepThink: Boolean,
        query: String,
        picNum: Int,
        fileNum: Int,
        isModifyQuery: Boolean,
        inputState: InputBarState
    ) {
        val event = itemEvent("send_query_button", "input_box_send_query")
        val params = chatContext.buildBaseParams()
        // Counts go out as decimal strings, so picNum 3 becomes "3". The query text is sent
        // exactly as passed.
        params["req_id"] = reqId
        params["is_deep_think"] = (if (isDeepThink) "1" else "0")
        // button_type is the constant "0" for every call of this method.
        params["button_type"] = ("0")
        params["query"] = (query)
        params["pic_num"] = (picNum.toString())
        params["file_num"] = (fileNum.toString())
        params["is_modify_query"] = (if (isModifyQuery) "1" else "0")
        // input_type is chosen in priority order: the AI_DOC state wins, then any picture, then
        // plain text. For example, picNum 2 in DEFAULT gives "pic", picNum 2 in AI_DOC gives
        // "doc", and picNum 0 in DEFAULT gives "text".
        if (inputState == InputBarState.AI_DOC) params["input_type"] = ("doc") else if (picNum > 0) params["input_type"] = ("pic") else params["input_type"] = (
            "text"
        )
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    /** A query sent from the action bar: its text, whether the bar was in document mode, and the bar's state. */
    fun reportActionBarSend(reqId: String, query: String, isDoc: Boolean, inputState: InputBarState) {
        val event = pageEvent("bottom", "actionbar", "actionbar_send_query")
        val params = chatContext.buildBaseParams()
        params["req_id"] = reqId
        params["query"] = query
        // Here input_type depends only on isDoc and is never "pic", although scene_agent still
        // follows inputState.
        params["input_type"] = if (isDoc) "doc" else "text"
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    /**
     * A question went to the session, with the stat params the input attached to it (req_id,
     * query, is_deep_think, ...) over the base params.
     */
    fun onQuerySend(extParams: Map<String, String>) {
        val event = itemEvent("query", "query_send")
        val params = chatContext.buildBaseParams()
        // putAll runs after the base params are built. Any key in extParams that also exists there
        // replaces the base value, so a caller's req_id wins over one from buildBaseParams.
        params.putAll(extParams)
        sendEvent(event, params)
    }

    // 输入的网址在浏览器中打开，代替发送
    fun trackInputUrl(params: Map<String, String?>) {
        val event = itemEvent("query", "input_url")
        val eventParams = chatContext.buildBaseParams()
        // Merges in the same order as onQuerySend. Caller values may be null and are stored as
        // null.
        eventParams.putAll(params)
        sendEvent(event, eventParams)
    }

    // 输入框自身图标点击（如单行输入框的取消图标）
    fun reportIconClick(item: String) {
        // The event name is built from the item, so item "cancel" yields item cancel with event
        // name cancel_click.
        val event = itemEvent(item, "${item}_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // 全屏按钮展示
    fun reportFullscreenDisplay() {
        val event = itemEvent("fullscreen_button", "input_fullscreen_display")
        val params = chatContext.buildBaseParams()
        sendDisplay(event, params)
    }

    // 全屏按钮点击
    fun reportFullscreenClick(status: String) {
        val event = itemEvent("fullscreen_button", "input_fullscreen_click")
        val params = chatContext.buildBaseParams()
        // status is passed through as a string with no Boolean encoding.
        params["status"] = (status)
        sendClick(event, params)
    }

    // 输入框点击出的输入面板展示
    fun reportInputPanelDisplay(
        isNu: Boolean,
        isOpenDeepThink: Boolean,
        inputState: InputBarState,
        capture: Boolean
    ) {
        val event = pageEvent("input_frame", "input_box", "input_panel_display")
        val params = chatContext.buildBaseParams()
        // isNu goes to panel_entry, isOpenDeepThink to is_deep_think and capture to status, each
        // as "1" or "0".
        params["panel_entry"] = (if (isNu) "1" else "0")
        params["is_deep_think"] = (if (isOpenDeepThink) "1" else "0")
        params["status"] = (if (capture) "1" else "0")
        addSceneAgent(params, inputState)
        sendDisplay(event, params)
    }

    // 选图按钮点击
    fun reportPhotoButtonClick() {
        val event = pageEvent("input_frame", "photo_button", "input_photo_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // 图片按钮点击
    fun reportPictureClick() {
        val event = pageEvent("input_frame", "picture", "input_picture_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // 全网模式输入面板选图点击
    fun reportPanelPictureClick(pos: Int) {
        val event = pageEvent("input_panel", "picture", "input_panel_picture_click")
        val params = chatContext.buildBaseParams()
        // pos is written as a decimal string with no range check, so -1 would go out as "-1".
        params["pos"] = (pos.toString())
        sendClick(event, params)
    }

    // 拍照按钮点击
    fun reportPhotographClick() {
        val event = itemEvent("photograph_button", "input_photograph_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // 文件按钮点击
    fun reportFileClick() {
        val event = itemEvent("file_button", "input_file_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // 追问按钮展示
    fun reportFunctionQueryDisplay(query: String) {
        val event = pageEvent("input_panel", "function_query", "input_function_query_display")
        val params = chatContext.buildBaseParams()
        // func_name carries the query text itself. The click method below writes the same key.
        params["func_name"] = (query)
        sendDisplay(event, params)
    }

    // 追问按钮点击
    fun reportFunctionQueryClick(query: String) {
        val event = pageEvent("input_panel", "function_query", "input_function_query_click")
        val params = chatContext.buildBaseParams()
        params["func_name"] = (query)
        sendClick(event, params)
    }

    // 描述优化的推荐问题展示
    fun reportSugQueryListDisplay(
        sugList: List<String>?,
        isDeepThink: Boolean,
        inputState: InputBarState,
        time: Long
    ) {
        val event = pageEvent("input_panel", "sug_query", "input_sug_query_display")
        val params = chatContext.buildBaseParams()
        // file_type is "2" only for AI_DOC and "1" for every other state.
        params["file_type"] = (if (inputState === InputBarState.AI_DOC) "2" else "1")
        // A null list and an empty list both give "". The list ["a", "b"] gives "a;b".
        params["sug_query_list"] = ((sugList ?: emptyList()).joinToString(separator = ";"))
        // sug_type is the inverse of the flag: deep think on gives "0" and off gives "1".
        params["sug_type"] = (if (isDeepThink) "0" else "1")
        // The Long is sent unchanged, so 350 becomes "350". The unit is whatever the caller
        // measured.
        params["request_cost_time"] = (time.toString())
        addSceneAgent(params, inputState)
        sendDisplay(event, params)
    }

    // 文件推荐（跳转类）点击
    fun reportSugClick(sugQuery: String) {
        // Shares the input_sug_query_click name with reportSugQueryClick but sends only sug_query,
        // with no req_id, file_type, sug_type or scene_agent.
        val event = pageEvent("input_panel", "sug_query", "input_sug_query_click")
        val params = chatContext.buildBaseParams()
        params["sug_query"] = (sugQuery)
        sendClick(event, params)
    }

    // 描述优化的推荐问题点击
    fun reportSugQueryClick(reqId: String, sugQuery: String, isDeepThink: Boolean, inputState: InputBarState) {
        val event = pageEvent("input_panel", "sug_query", "input_sug_query_click")
        val params = chatContext.buildBaseParams()
        params["file_type"] = (if (inputState === InputBarState.AI_DOC) "2" else "1")
        params["req_id"] = (reqId)
        params["sug_query"] = (sugQuery)
        params["sug_type"] = (if (isDeepThink) "0" else "1")
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // ActionBar 展示
    fun reportActionbarDisplay(buttonName: String, pos: Int) {
        val event = pageEvent("bottom", "actionbar", "actionbar_display")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (buttonName)
        // pos is sent as a decimal string next to the button label.
        params["pos"] = (pos.toString())
        sendDisplay(event, params)
    }

    // ActionBar左右滑动点击
    fun reportActionbarScrollClick() {
        val event = pageEvent("bottom", "actionbar", "actionbar_scroll_click")
        val params = chatContext.buildBaseParams()
        sendClick(event, params)
    }

    // ActionBar点击
    fun reportActionbarClick(buttonName: String, isDeepThink: Boolean, pos: Int) {
        val event = pageEvent("bottom", "actionbar", "actionbar_click")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (buttonName)
        params["pos"] = (pos.toString())
        // is_deep_think is "1" or "0", while pos and button_text match reportActionbarDisplay.
        params["is_deep_think"] = (if (isDeepThink) "1" else "0")
        sendClick(event, params)
    }

    // fy_from 选择点击
    fun reportFyFromClick(value: String) {
        val event = pageEvent("input_panel", "fy_from", "input_fy_from_click")
        val params = chatContext.buildBaseParams()
        // value is copied unchanged. reportFyToClick does the same under the fy_to key.
        params["fy_from"] = value
        sendClick(event, params)
    }

    // fy_to 选择点击
    fun reportFyToClick(value: String) {
        val event = pageEvent("input_panel", "fy_to", "input_fy_to_click")
        val params = chatContext.buildBaseParams()
        params["fy_to"] = value
        sendClick(event, params)
    }

    // 输入面板文件上传展示
    fun reportFileUploadDisplay(isNu: Boolean, isOpenDeepThink: Boolean, inputState: InputBarState) {
        val event = pageEvent("input_panel", "file_upload", "input_file_upload_display")
        val params = chatContext.buildBaseParams()
        // file_type follows isNu and accept follows isOpenDeepThink, each "2" when true and "1"
        // when false.
        params["file_type"] = (if (isNu) "2" else "1")
        params["accept"] = (if (isOpenDeepThink) "2" else "1")
        // This method writes scene_agent itself and never calls addSceneAgent. It only tells
        // AI_DOC (document_reading) from everything else (general_qa), so AI_PPT reports
        // general_qa here but ai_ppt in the other methods.
        params["scene_agent"] = (if (inputState === InputBarState.AI_DOC) "document_reading" else "general_qa")
        sendDisplay(event, params)
    }

    // 输入面板文件上传结束
    fun reportFileUploadFinish(size: Long, fileStatus: String, fileType: String, inputState: InputBarState, uploadType: String) {
        val event = pageEvent("input_panel", "file_upload", "input_file_upload_display_finish")
        val params = chatContext.buildBaseParams()
        // Bytes are converted to mebibytes with three decimals. 5242880 gives "5.000", 1536000
        // gives "1.465", and 0 or a negative size gives "0.000". Locale.ROOT keeps a dot as the
        // decimal separator under any default locale.
        params["file_size"] = (
                    if (size <= 0) "0.000" else String.format(
                        Locale.ROOT,
                        "%.3f",
                        size / 1048576.0 /*1024*1024*/
                    )
                        )
        params["file_status"] = (fileStatus)
        params["file_type"] = (fileType)
        // upload_type and file_status are caller strings passed through unchanged.
        params["upload_type"] = (uploadType)
        addSceneAgent(params, inputState)
        sendDisplay(event, params)
    }

    // 输入面板的二级文件选图点击
    fun reportSecondCategoryClick(agent: String?, name: String?, secondary: String?) {
        val event = pageEvent("input_vertical_panel", "second_category", "input_vertical_panel_second_category_click")
        val params = chatContext.buildBaseParams()
        // The three category clicks and the three PPT selections below follow one pattern.
        // Nullable arguments go straight into button_text, scene_agent and their own key, and a
        // null is stored as null. scene_agent here is the caller's agent string, not derived from
        // InputBarState.
        params["button_text"] = (name)
        params["secondary"] = (secondary)
        params["scene_agent"] = (agent)
        sendClick(event, params)
    }

    // 输入面板的三级文件选图点击
    fun reportThirdCategoryClick(agent: String?, name: String?, customise: String?) {
        val event = pageEvent("input_vertical_panel", "third_category", "input_vertical_panel_third_category_click")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (name)
        params["customise"] = (customise)
        params["scene_agent"] = (agent)
        sendClick(event, params)
    }

    // 输入面板的第一级分类选图点击
    fun reportFirstCategoryClick(agent: String?, name: String?, form: String?) {
        val event = pageEvent("input_vertical_panel", "first_category", "input_vertical_panel_first_category_click")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (name)
        params["form"] = (form)
        params["scene_agent"] = (agent)
        sendClick(event, params)
    }

    // AI PPT 面板的页数选择点击
    fun reportPptPageSelect(agent: String?, name: String?, page: String?) {
        val event = pageEvent("input_vertical_panel", "ppt_page", "input_vertical_panel_ppt_page_click")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (name)
        params["page"] = (page)
        params["scene_agent"] = (agent)
        sendClick(event, params)
    }

    // AI PPT 面板的语言选择点击
    fun reportPptLanguageSelect(agent: String?, name: String?, language: String?) {
        val event = pageEvent("input_vertical_panel", "ppt_language", "input_vertical_panel_ppt_language_click")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (name)
        params["language"] = (language)
        params["scene_agent"] = (agent)
        sendClick(event, params)
    }

    // AI PPT 面板的风格选择点击
    fun reportPptStyleSelect(agent: String?, name: String?, style: String?) {
        val event = pageEvent("input_vertical_panel", "ppt_style", "input_vertical_panel_ppt_style_click")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (name)
        params["style"] = (style)
        params["scene_agent"] = (agent)
        sendClick(event, params)
    }

    // 文件选图页展示
    fun reportFileSelectionDisplay() {
        val event = pageEvent("file_selection_page", "show", "file_selection_page_display")
        // Only the base parameters are sent.
        val params = chatContext.buildBaseParams()
        sendDisplay(event, params)
    }

    // 文件选择页上传点击
    fun reportFileSelectionUploadClick() {
        val event = pageEvent("file_selection_page", "upload", "file_selection_upload_click")
        val params = chatContext.buildBaseParams()
        // file_num is the constant "1" and is not computed from anything.
        params["file_num"] = ("1")
        sendClick(event, params)
    }

    // 删除按钮点击
    fun reportFileDeleteClick(path: String?, inputState: InputBarState) {
        val event = pageEvent("input_panel", "delete_button", "input_file_delete_click")
        val params = chatContext.buildBaseParams()
        // url is set only for a non-null path, so a null path leaves the key absent. reportCancel,
        // by contrast, stores a null req_id.
        if (path != null) {
            params["url"] = path
        }
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // sug展示
    fun reportSugQueryDisplay(sugQuery: String?) {
        // Uses the input_drs_ names, which are separate from the sug events above. The display
        // sends only sug_query, and the click below also adds req_id.
        val event = pageEvent("input_panel", "sug_query", "input_drs_sug_query_single_display")
        val params = chatContext.buildBaseParams()
        params["sug_query"] = (sugQuery)
        sendDisplay(event, params)
    }

    // sug点击
    fun reportDrsSugQueryClick(reqId: String, sugQuery: String?) {
        val event = pageEvent("input_panel", "sug_query", "input_drs_sug_query_click")
        val params = chatContext.buildBaseParams()
        params["req_id"] = (reqId)
        params["sug_query"] = (sugQuery)
        sendClick(event, params)
    }

    // AI写作数量点击
    fun reportAiWritingCountClick(value: String) {
        val event = pageEvent("input_panel", "ai_writing_count", "input_ai_writing_count_click")
        val params = chatContext.buildBaseParams()
        // value is the caller's count string; no number is parsed or formatted here.
        params["count"] = (value)
        sendClick(event, params)
    }

    // 点击语音held小云展示
    fun reportRingOffDisplay(replyId: String?) {
        // Builds the StatEvent directly instead of through pageEvent or itemEvent. It passes the
        // window key from chatContext, the event name, a key joined by StrUtil.concat4 from four
        // parts with pageName ("input_frame") third, and the extra argument "clouddrive".
        val event = StatEvent.ofWithArg(chatContext.getWindowKey(), "input_ring_off_display", StrUtil.concat4(
            "a2s0k", "ai_chat", pageName, "ring_off_button"
        ), "clouddrive")
        val params = chatContext.buildBaseParams()
        // A null replyId is reported as "", so req_id is always a non-null string here.
        params["req_id"] = (replyId ?: "")
        sendDisplay(event!!, params)
    }

    // 点击语音held小云
    fun reportRingOffClick(replyId: String?) {
        // Built the same way as reportRingOffDisplay, with only the event name changed. Keep the
        // key parts of the two methods in step.
        val event = StatEvent.ofWithArg(chatContext.getWindowKey(), "input_ring_off_click", StrUtil.concat4(
            "a2s0k", "ai_chat", pageName, "ring_off_button"
        ), "clouddrive")
        val params = chatContext.buildBaseParams()
        params["req_id"] = (replyId ?: "")
        sendClick(event!!, params)
    }

    // 输入面板文件上传点击
    fun reportFileUploadClick(buttonText: String, fileType: String, inputState: InputBarState) {
        val event = pageEvent("input_panel", "file_upload", "input_file_upload_click")
        val params = chatContext.buildBaseParams()
        params["button_text"] = (buttonText)
        // buttonText and fileType are sent unchanged, and scene_agent is added from inputState.
        params["file_type"] = (fileType)
        addSceneAgent(params, inputState)
        sendClick(event, params)
    }

    // 输入框收起
    fun reportEditorHide() {
        val event = itemEvent("input_box", "input_box_hide")
        val params = chatContext.buildBaseParams()
        // The collapse is reported through sendEvent with the base params only.
        sendEvent(event, params)
    }

    // 输入框状态（单行/多行）
    fun reportEditorStatus(inputState: InputBarState, status: String) {
        val event = itemEvent("input_box", "input_box_status")
        val params = chatContext.buildBaseParams()
        // status is the caller's string as given, reported through sendDisplay.
        params["status"] = status
        addSceneAgent(params, inputState)
        sendDisplay(event, params)
    }

    // 文件添加到输入框
    fun reportFileAdded() {
        val event = pageEvent("input_panel", "file", "input_file_add")
        val params = chatContext.buildBaseParams()
        sendEvent(event, params)
    }

    // 图片添加
    fun reportImageAdd(isDocument: Boolean, isShoot: Boolean, inputState: InputBarState) {
        val event = pageEvent("input_panel", "picture", "input_picture_add")
        val params = chatContext.buildBaseParams()
        // isDocument true gives file_type "2" and false gives "1". isShoot true gives source shoot
        // and false gives album.
        params["file_type"] = (if (isDocument) "2" else "1")
        params["source"] = (if (isShoot) "shoot" else "album")
        addSceneAgent(params, inputState)
        sendEvent(event, params)
    }

    // 图片推荐展示
    fun reportSugShow(urls: List<String?>?, isImage: Boolean, inputState: InputBarState, time: Long) {
        val event = pageEvent("input_panel", "image_sug", "input_image_sug_display")
        val params = chatContext.buildBaseParams()
        // Null urls and null entries are dropped before joining, so [u1, null, u2] gives "u1;u2".
        params["url_list"] = ((urls ?: emptyList()).filterNotNull().joinToString(separator = ";"))
        // Here isImage true gives "1", which is the reverse of reportImageAdd, where a true
        // isDocument gives "2".
        params["file_type"] = (if (isImage) "1" else "2")
        params["request_cost_time"] = (time.toString())
        addSceneAgent(params, inputState)
        sendDisplay(event, params)
    }

    // 工具点击
    fun reportToolClick(toolName: String?, isDeepThink: Boolean, tipsClick: Int) {
        val event = pageEvent("input_panel", "tool", "input_tool_click")
        val params = chatContext.buildBaseParams()
        params["tool_name"] = (toolName)
        params["is_deep_think"] = (if (isDeepThink) "1" else "0")
        // tipsClick goes out as a decimal string, so 1 becomes "1". The deep-think flag becomes
        // "1" or "0".
        params["tips_click"] = (tipsClick.toString())
        sendClick(event, params)
    }

    // 停止生成点击
    fun reportCancel(reqId: String?) {
        val event = itemEvent("cancel_button", "input_cancel_click")
        val params = chatContext.buildBaseParams()
        // A null reqId is stored under req_id as null.
        params["req_id"] = (reqId)
        sendClick(event, params)
    }

    /**
     * Maps the input bar state to the scene_agent value. Every method that takes an InputBarState
     * calls this except reportFileUploadDisplay.
     */
    private fun addSceneAgent(map: MutableMap<String, String?>, state: InputBarState) {
        // The when is an expression with no else branch, so it must list every InputBarState, and
        // a new state will not compile until it gets a value here. Some values just drop the AI_
        // prefix (AI_PPT gives ai_ppt), but others are renamed: CAMERA_STUDY gives question_search
        // and AI_TRANSLATE gives translation.
        val v = when (state) {
            InputBarState.DEFAULT -> "general_qa"
            InputBarState.AI_PPT -> "ai_ppt"
            InputBarState.AI_DOC -> "document_reading"
            InputBarState.AI_CORRECTION -> "ai_correction"
            InputBarState.AI_TRANSLATE -> "translation"
            InputBarState.AI_WRITE -> "ai_write"
            InputBarState.AI_WEB_READ -> "webpage_reading"
            InputBarState.AI_SESSION_RESOURCE -> "session_resource"
            InputBarState.AI_DRS -> "drs"
            InputBarState.AI_CHILD_STORY -> "child_story"
            InputBarState.AI_METAPHYSICS -> "metaphysics"
            InputBarState.AI_OTHERS -> "others"
            InputBarState.CAMERA_STUDY -> "question_search"
        }

        // Overwrites any scene_agent already in the map. Since callers run this after their own
        // puts, the input state's value is the one sent.
        map["scene_agent"] = (v)
    }
}
