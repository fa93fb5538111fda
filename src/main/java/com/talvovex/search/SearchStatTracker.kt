/*
 * Builds analytics events for the search middle page and the search results page and sends them
 * through StatAgent as clicks, exposures or one custom stay-time event. Every event passes through
 * withCommonParams, which adds the ev_ct key. Result-card events also pass through
 * buildResultParams, which reads template, query, position and user fields from a CardItem. Page
 * stay time needs a call order: onResultPageExpose stores a start timestamp in SearchExtras under
 * a key built from the search type. reportPageStay later reads that entry with the same search
 * type and reports the elapsed time, and sends nothing when no entry was stored.
 */
package com.talvovex.search

import android.os.SystemClock
import app.cards.CardItem
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.camera.contract.TrackPageImpl
import com.talvovex.home.HomePageStats
import com.bririlin.kmp_ai_studio.search.bean.SearchUserInfo
import com.alrivik.business.stat.StatAgent

/**
 * 搜索统计埋点
 */
object SearchStatTracker {

    // ==================== 事件定义 ====================

    // 用户曝光
    private val searchExposeEvent = StatEvent.ofWithArg(
        "page_home_search_middle", "user_expose",
        StrUtil.buildSpm("a2s0k", "search_middle", "user", "expose"), "ai_mobile_pic"
    )
    // 用户点击
    private val searchClickEvent = StatEvent.ofWithArg(
        "page_home_search_middle", "user_click",
        StrUtil.buildSpm("a2s0k", "search_middle", "user", "click"), "ai_mobile_pic"
    )
    // 联想词点击
    private val suggestionClickEvent = StatEvent.ofWithArg(
        "page_home_search_middle", "suggestion_click",
        StrUtil.buildSpm("a2s0k", "search_middle", "suggestion", "click"), "ai_mobile_pic"
    )
    // 历史搜索点击
    private val historyClickEvent = StatEvent.ofWithArg(
        "page_home_search_middle", "history_click",
        StrUtil.buildSpm("a2s0k", "search_middle", "history", "click"), "ai_mobile_pic"
    )
    // 历史搜索删除点击
    private val historyDeleteClickEvent = StatEvent.ofWithArg(
        "page_home_search_middle", "history_delete_click",
        StrUtil.buildSpm("a2s0k", "search_middle", "history_delete", "click"), "ai_mobile_pic"
    )
    // 历史搜索清空点击
    private val historyClearClickEvent = StatEvent.ofWithArg(
        "page_home_search_middle", "history_clear_click",
        StrUtil.buildSpm("a2s0k", "search_middle", "history_clear", "click"), "ai_mobile_pic"
    )

    // ==================== 公共方法 ====================

    private fun withCommonParams(extra: Map<String, String?>? = null): MutableMap<String, String?> {
        // Copies the caller's map into a new mutable map and sets ev_ct last, so the caller's map
        // is not changed here and any ev_ct key in extra is overwritten. For example,
        // {"ev_ct":"x","a":"1"} becomes {"ev_ct":"ai_mobile_pic","a":"1"}. With null extra the
        // result holds only ev_ct.
        val map = mutableMapOf<String, String?>()
        extra?.let { map.putAll(it) }
        map["ev_ct"] = "ai_mobile_pic"
        return map
    }

    // search_type 值映射：""→"all", "article"→"work", "user"→"user"，其余（含 null）→""
    private fun mapSearchType(searchType: String?): String {
        // Matching is exact and case-sensitive, so "Article" or " user" falls to the else branch
        // and yields an empty string.
        return when (searchType) {
            "" -> "all"
            "article" -> "work"
            "user" -> "user"
            else -> ""
        }
    }

    /** 从 CardItem 构建搜索结果日志通用参数 */
    private fun buildResultParams(item: CardItem?): MutableMap<String, String> {
        // The search keys are written after the template parameters, so search_page,
        // query_content, list_num and target_user_id replace any template keys with the same
        // names. For a null item, query_content and list_num are set to empty strings.
        val map = mutableMapOf<String, String>()
        // 模板通用参数
        map.putAll(HomePageStats.templateParams(item))
        // 搜索结果页通用参数
        val st = item?.extras?.get("search_type")?.toString() ?: "all"
        map["search_page"] = mapSearchType(st)
        map["query_content"] = item?.extras?.get("query_content")?.toString() ?: ""
        // list_num is the item's index as text, e.g. index 4 gives "4", and is empty when the item
        // or its index is null.
        map["list_num"] = item?.index?.toString() ?: ""
        (item?.data as? SearchUserInfo)?.let {
            // target_user_id is added only when the card's data is a SearchUserInfo, and a null
            // userId is sent as an empty string; other card types leave the key out.
            map["target_user_id"] = it.userId ?: ""
        }
        return map
    }

    // ==================== 公开 API ====================

    fun onSearchExpose() {
        StatAgent.trackExposure(searchExposeEvent, withCommonParams())
    }

    fun onUserClick() {
        StatAgent.trackClick(searchClickEvent, withCommonParams())
    }

    /**
     * The position is sent as text under list_num, e.g. position 2 gives "2", and the suggestion
     * text goes under sug_content, alongside ev_ct.
     */
    fun onSuggestionClick(position: Int, content: String) {
        val map = mutableMapOf<String, String>()
        putIfNotNull(map, "list_num", position.toString())
        putIfNotNull(map, "sug_content", content)
        StatAgent.trackClick(suggestionClickEvent, withCommonParams(map))
    }

    fun onHistoryClick() {
        StatAgent.trackClick(historyClickEvent, withCommonParams())
    }

    fun onHistoryDeleteClick() {
        StatAgent.trackClick(historyDeleteClickEvent, withCommonParams())
    }

    fun onHistoryClearClick() {
        StatAgent.trackClick(historyClearClickEvent, withCommonParams())
    }

    // === page_home_search_middle 补充点击 ===

    // 输入区域点击
    fun onInputClick() {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_middle", "input",
                StrUtil.buildSpm("a2s0k", "search_middle", "input", "click"), "ai_mobile_pic"),
            withCommonParams()
        )
    }

    // 输入内容删除按钮点击
    fun onInputDeleteClick() {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_middle", "input_delete_click",
                StrUtil.buildSpm("a2s0k", "search_middle", "input_delete", "click"), "ai_mobile_pic"),
            withCommonParams()
        )
    }

    // 页面曝光
    fun onPageExpose() {
        StatAgent.trackExposure(
            StatEvent.ofWithArg("page_home_search_middle", "page_expose",
                StrUtil.buildSpm("a2s0k", "search_middle", "page", "expose"), "ai_mobile_pic"),
            withCommonParams()
        )
    }

    // 页面返回键点击
    fun onReturnClick(currentState: Int?, searchType: String?) {
        // State 3 is treated as the results page, so the event uses the result page name and spm
        // segment and carries a search_page value. Any other state, including null, reports a
        // middle-page return.
        val isResult = currentState == 3
        val pageName = if (isResult) "page_home_search_result" else "page_home_search_middle"
        val spmB = if (isResult) "search_result" else "search_middle"
        StatAgent.trackClick(
            StatEvent.ofWithArg(pageName, "return_click",
                StrUtil.buildSpm("a2s0k", spmB, "return", "click"), "ai_mobile_pic"),
            withCommonParams(mutableMapOf<String, String>().apply {
                // For the middle page this extra map stays empty, so only ev_ct is sent.
                if (isResult) put("search_page", mapSearchType(searchType))
            })
        )
    }

    // 查询提交（query_content + trigger_type），triggerType 为 1 表示键盘回车
    fun onQuerySubmit(query: String?, triggerType: Int) {
        // The query is stored as given, so a null query becomes a null value for query_content
        // rather than a missing key.
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_middle", "query_submit_click",
                StrUtil.buildSpm("a2s0k", "search_middle", "search", "submit"), "ai_mobile_pic"),
            withCommonParams(mutableMapOf<String, String?>().apply {
                put("query_content", query)
                // Only triggerType 1 maps to keyboard_enter; every other value, such as 0 or 2, is
                // reported as button_click.
                put("trigger_type",
                    if (triggerType == 1) "keyboard_enter"
                    else "button_click")
            })
        )
    }

    // === page_home_search_result 事件 ===

    // 结果页曝光 + 页面停留
    fun onResultPageExpose(searchExtras: SearchExtras?, searchType: String?) {
        val pageName = "page_home_search_result"
        // 曝光
        val event = StatEvent.ofWithArg(pageName, "page_expose",
            StrUtil.buildSpm("a2s0k", "search_result", "page", "expose"), "ai_mobile_pic")
        // This same map, holding ev_ct and search_page, is sent with the exposure and then copied
        // into the stay page below, so the later stay event carries the same parameters.
        val map = withCommonParams()
        map["search_page"] = mapSearchType(searchType)
        StatAgent.trackExposure(event, map)
        // 记录 page stay 开始时间到 SearchExtras
        val page = TrackPageImpl(pageName, "search_result")
        // Here the duration field holds the start time in uptime milliseconds, not a length;
        // reportPageStay subtracts it from the current uptime.
        page.duration = SystemClock.uptimeMillis()
        page.extrasMap.putAll(map)
        // The key includes the raw search type, so each tab keeps its own entry, and a null type
        // gives the key ut_stat_page_null. When searchExtras or its extras is null, nothing is
        // stored and only the exposure is sent.
        searchExtras?.extras?.put("ut_stat_page_$searchType", page)
    }

    // 结果页 page stay（离开时调用）
    fun reportPageStay(searchExtras: SearchExtras?, searchType: String?) {
        // The lookup needs the same searchType that was passed to onResultPageExpose. A missing
        // entry or a null searchExtras ends the call with no event.
        val page = searchExtras?.extras?.get("ut_stat_page_$searchType") as TrackPageImpl?
            ?: return
        // Example: a stored start of 10000 and a current uptime of 13500 give a stay of 3500 ms,
        // which is sent as "3500".
        val stayTime = SystemClock.uptimeMillis() - page.duration
        StatAgent.trackCustomEvent(
            "page_home_search_result", 2001, "page_stay", null, stayTime.toString(),
            StrUtil.buildSpmPath("search_result", "page", "stay_time"), HashMap(page.extrasMap).apply {
                put("stay_time", stayTime.toString())
                put("time", stayTime.toString())
            }
        )
    }

    // tab 点击
    fun onCategoryClick(isClick: Boolean, searchType: String?) {
        val pageName = "page_home_search_result"
        StatAgent.trackClick(
            StatEvent.ofWithArg(pageName, "category_click",
                StrUtil.buildSpm("a2s0k", "search_result", "category", "click"), "ai_mobile_pic"),
            withCommonParams(mutableMapOf<String, String>().apply {
                // isClick true is reported as click and false as slip; tab_name uses the same
                // mapping as search_page.
                put("action", if (isClick) "click" else "slip")
                put("tab_name", mapSearchType(searchType))
            })
        )
    }

    // see_all 点击
    fun onSeeAllClick(item: CardItem?) {
        // The card parameters from buildResultParams are passed as extra, so ev_ct is added on top
        // of them; the other card methods below follow the same pattern.
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_result", "see_all_click",
                StrUtil.buildSpm("a2s0k", "search_result", "see_all", "click"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // === 用户信息卡片事件 ===

    // 用户信息卡片曝光
    fun onUserProfileExpose(item: CardItem?) {
        StatAgent.trackExposure(
            StatEvent.ofWithArg("page_home_search_result", "user_profile_expose",
                StrUtil.buildSpm("a2s0k", "search_result", "user_profile", "expose"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // 用户信息卡片点击
    fun onUserProfileClick(item: CardItem?) {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_result", "user_profile_click",
                StrUtil.buildSpm("a2s0k", "search_result", "user_profile", "click"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // 关注/取关
    fun onFollowClick(item: CardItem?, followed: Boolean) {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_result", "follow_click",
                StrUtil.buildSpm("a2s0k", "search_result", "follow", "click"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item).apply {
                put("is_follow", if (followed) "0" else "1")
            })
        )
    }

    // === 作品卡片事件 ===

    // 用户作品卡片曝光
    fun onUserProfileWorkExpose(item: CardItem?) {
        StatAgent.trackExposure(
            StatEvent.ofWithArg("page_home_search_result", "user_profile_work_expose",
                StrUtil.buildSpm("a2s0k", "search_result", "user_profile_work", "expose"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // 用户作品卡片点击
    fun onUserProfileWorkClick(item: CardItem?) {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_result", "user_profile_work_click",
                StrUtil.buildSpm("a2s0k", "search_result", "user_profile_work", "click"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // 作品卡片曝光
    fun onWorkCardExpose(item: CardItem?) {
        StatAgent.trackExposure(
            StatEvent.ofWithArg("page_home_search_result", "work_card_expose",
                StrUtil.buildSpm("a2s0k", "search_result", "work_card", "expose"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // 作品卡片点击
    fun onWorkCardClick(item: CardItem?) {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_result", "work_card_click",
                StrUtil.buildSpm("a2s0k", "search_result", "work_card", "click"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // 点赞/取消点赞
    fun onLikeClick(item: CardItem?) {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_result", "like_click",
                StrUtil.buildSpm("a2s0k", "search_result", "like", "click"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // === 引导卡片事件 ===

    // 引导卡片曝光
    fun onGuidanceCardExpose(item: CardItem?) {
        StatAgent.trackExposure(
            StatEvent.ofWithArg("page_home_search_result", "guidance_card_expose",
                StrUtil.buildSpm("a2s0k", "search_result", "guidance_card", "expose"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // 引导卡片点击
    fun onGuidanceCardClick(item: CardItem?) {
        StatAgent.trackClick(
            StatEvent.ofWithArg("page_home_search_result", "guidance_card_click",
                StrUtil.buildSpm("a2s0k", "search_result", "guidance_card", "click"), "ai_mobile_pic"),
            withCommonParams(buildResultParams(item))
        )
    }

    // ==================== 辅助方法 ====================

    fun putIfNotNull(map: MutableMap<String, String>, key: String, value: String?) {
        // Null values are skipped, which leaves any existing entry for the key untouched; a
        // non-null value replaces an existing one.
        if (value != null) map[key] = value
    }
}
