/*
 * Builds chat-page analytics events and sends them through the show, click or plain send helpers
 * of BaseReporter. Each report method follows one path: create an event from fixed strings, take
 * trackParams.extras, add the call's arguments (if any) under fixed keys, then send the event with
 * that map. The page name is supplied to the base class through the pageName override. Two mutable
 * flags sit alongside: enabled, which has a setter and a getter, and isFirstShow, which callers
 * clear after the first PAA list report.
 */
package app.chat.tracking

import com.alrivik.chat_native.ChatContext

class ChatPageReporter(context: ChatContext) : BaseReporter(context) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Overrides the base class's page name with a fixed string that the getter returns on each
     * read.
     */
    override val pageName: String
        get() = "chat_page"
    /**
     * Starts true and changes only through setEnabled; isEnabled reads it back.
     */
    private var enabled = true

    /** True until the chat's first PAA list is reported; the reporter of that list clears it. */
    var isFirstShow = true

    fun reportFileIndexBannerShow() {
        // A function-category show event with no parameters of its own, so only the shared extras
        // are sent.
        val event = createDetailEvent("function", "show", "file_index_banner_show")
        val map = trackParams.extras
        sendShowEvent(event, map)
    }

    fun reportFileIndexBannerClose() {
        val event = createDetailEvent("function", "click", "file_index_banner_click_close")
        val map = trackParams.extras
        sendClickEvent(event, map)
    }

    fun reportFileAnalysisShow(type: String) {
        val event = createDetailEvent("complete", "show", "file_analysis_complete_show")
        val map = trackParams.extras
        // type is written after the extras are fetched, so it is added on top of the shared
        // parameters, and any shared key named type is replaced.
        map["type"] = type
        sendShowEvent(event, map)
    }

    fun reportFileAnalysisClick(type: String, button: String) {
        val event = createDetailEvent("complete", "click", "file_analysis_complete_click")
        val map = trackParams.extras
        map["type"] = type
        map["button"] = button
        sendClickEvent(event, map)
    }

    fun reportPageShow(nickname: String?) {
        val event = createEvent("page_show", "chat_page_show")
        val map = trackParams.extras
        // nickname is nullable, and a null is written under the key rather than skipped; the event
        // name comes from the two-argument createEvent.
        map["nickname"] = nickname
        sendShowEvent(event, map)
    }

    fun reportPrivacyAuthClick(result: String) {
        val event = createDetailEvent("function", "click", "qianwen_privacy_auth_popup_click")
        val map = trackParams.extras
        map["result"] = result
        sendClickEvent(event, map)
    }

    fun reportPrivacyAuthShow() {
        val event = createDetailEvent("function", "show", "privacy_auth_popup_show")
        val map = trackParams.extras
        sendShowEvent(event, map)
    }

    fun reportUrlDisplay(
        reqId: String,
        query: String?,
        url: String,
        displayScene: String,
        parsedLinks: String?
    ) {
        // url and display_scene record where a link was shown; query and parsed_links may be null
        // and are written as given.
        val event = createEvent("url", "chat_url_display")
        val map = trackParams.extras
        map["req_id"] = reqId
        map["query"] = query
        map["url"] = url
        map["parsed_links"] = parsedLinks
        map["display_scene"] = displayScene
        sendShowEvent(event, map)
    }

    fun reportInputRecommendShow(
        query: String,
        queryTag: String,
        paaSource: String,
        queryCount: String
    ) {
        val event = createDetailEvent("function", "show", "input_recommend_show")
        val map = trackParams.extras
        map["query"] = query
        map["query_tag"] = queryTag
        map["paa_source"] = paaSource
        // Counts and tags arrive as strings; this method does no conversion or checking.
        map["query_count"] = queryCount
        sendShowEvent(event, map)
    }

    fun reportInputRecommendClick(
        query: String,
        queryIndex: String,
        paaSource: String,
        queryTag: String
    ) {
        val event = createDetailEvent("function", "click", "input_recommend_click")
        val map = trackParams.extras
        map["query"] = query
        map["query_index"] = queryIndex
        map["paa_source"] = paaSource
        map["query_tag"] = queryTag
        sendClickEvent(event, map)
    }


    fun reportVersionUpgradeClick() {
        // This show/click pair of upgrade events uses the two-argument createEvent, like the page,
        // URL and PAA events; the function-category events use createDetailEvent.
        val event = createEvent("version_upgrade", "version_upgrade_click")
        val map = trackParams.extras
        sendClickEvent(event, map)
    }

    fun reportVersionUpgradeShow() {
        val event = createEvent("version_upgrade", "version_upgrade_display")
        val map = trackParams.extras
        sendShowEvent(event, map)
    }

    /**
     * Stores the flag for isEnabled to return.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun reportPaaDisplay(
        queryList: String,
        paaSugTypeList: String,
        displayScene: String,
        paaIdList: String,
        paaPageStyle: String
    ) {
        // Each list argument is one string joined beforehand; the caller picks the format, and
        // this method passes it on unchanged under the paa_ keys.
        val event = createEvent("paa", "paa_display")
        val map = trackParams.extras
        map["paa_query_list"] = queryList
        map["sug_type_list"] = paaSugTypeList
        map["paa_display_scene"] = displayScene
        map["paa_id_list"] = paaIdList
        map["paa_page_style"] = paaPageStyle
        sendShowEvent(event, map)
    }

    fun reportPaaClick(
        reqId: String?, query: String, paaSugType: String, intentCls: String,
        displayScene: String, paaId: String, paaPageStyle: String, paaStyle: String,
        paaPos: String, interactionType: String, paaType: String?,
        materialId: String?
    ) {
        // The click carries the per-item fields of one PAA entry; reqId, paaType and materialId
        // may be null and are written as given.
        val event = createEvent("paa", "paa_click")
        val map = trackParams.extras
        map["req_id"] = reqId
        map["paa_query"] = query
        map["sug_type"] = paaSugType
        map["intent_cls"] = intentCls
        map["paa_display_scene"] = displayScene
        map["paa_id"] = paaId
        map["paa_page_style"] = paaPageStyle
        map["paa_style"] = paaStyle
        map["paa_pos"] = paaPos
        map["interaction_type"] = interactionType
        map["paa_type"] = paaType
        map["material_id"] = materialId
        sendClickEvent(event, map)
    }

    fun reportPaaSingleDisplay(
        paaQuery: String, sugType: String, intentCls: String, displayScene: String,
        paaId: String, paaPageStyle: String, paaPos: String, interactionType: String,
        paaType: String?, materialId: String?
    ) {
        // Has the same per-item fields as reportPaaClick except req_id and paa_style, and is sent
        // as a show event for a single entry.
        val event = createEvent("paa", "paa_single_display")
        val map = trackParams.extras
        map["paa_query"] = paaQuery
        map["sug_type"] = sugType
        map["intent_cls"] = intentCls
        map["paa_display_scene"] = displayScene
        map["paa_id"] = paaId
        map["paa_page_style"] = paaPageStyle
        map["paa_pos"] = paaPos
        map["interaction_type"] = interactionType
        map["paa_type"] = paaType
        map["material_id"] = materialId
        sendShowEvent(event, map)
    }

    /**
     * The only method here that sends through sendEvent rather than sendShowEvent or
     * sendClickEvent; is_query and first_install are passed as strings.
     */
    fun reportToolUsage(
        aiToolScene: String?,
        toolType: String,
        isQuery: String,
        firstInstall: String,
        scene: String
    ) {
        // 创建基础事件
        val event = createEvent("zhiling_func", "chat_zhiling_func_chufa")
        // 获取公共参数
        val map = trackParams.extras
        // 添加特定于该事件的参数
        aiToolScene?.let { map["ai_tool_scene"] = it }
        // Unlike the other methods, a null aiToolScene leaves ai_tool_scene out of the map instead
        // of writing null.
        map["tool_type"] = toolType
        map["is_query"] = isQuery
        map["first_install"] = firstInstall
        map["scene"] = scene

        // 发送事件
        sendEvent(event, map)
    }
}
