/*
 * Loads and holds the inspiration feed for one entrance. The companion keeps one model per
 * entrance string and offers stateless calls for like/dislike and the recommend list, while each
 * instance pages through its own tabs. reqChannelList builds a request from the tab's stored state
 * (snapshot id, next position, last item's sessionId, page counter) and fetches on the IO
 * dispatcher. On the main dispatcher it then passes the payload to handleDataOnResponse, which
 * deduplicates it, tags items with their tab and merges it into tabDataMap and tabList. Page
 * counters advance only after that merge, the success callback runs afterwards, and newest
 * requests also write tabs and the current tab's list to ASHomeIdeaCacheManager.
 */
package com.bririlin.kmp_ai_studio.home.net

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateFeedData
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import codec.JsonCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import app.bridge4.RequestIdGenerator

/**
 * 灵感首页内容数据模型
 * - 首页灵感流（/api/app/channel/v2/inspiration）
 * - 每个 entrance 独立实例，独立管理去重列表与分页状态
 */
class ASHomeIdeaModel(private val entrance: String) {

    companion object {
        private const val PATH_CHANNEL_INSPIRATION = "/api/app/channel/v2/inspiration"
        private const val PATH_INTERACTION = "/api/app/interaction/v1/act"
        /**
         * One model per entrance string, created on first get and kept for the life of the
         * companion, so tab data and page counters survive between screens that use the same
         * entrance.
         */
        private val instanceMap = mutableMapOf<String, ASHomeIdeaModel>()


        fun get(entrance: String): ASHomeIdeaModel {
            return instanceMap.getOrPut(entrance) {
                ASHomeIdeaModel(entrance)
            }
        }

        fun getAllEntrances(): List<String> {
            // Returns a copy of the keys, so later get calls do not change a list already handed
            // out.
            return instanceMap.keys.toList()
        }

        fun getEntrance(isChat: Boolean): String {
            return if (isChat) "chat" else "navigation"
        }

        /**
         * 内容互动（点赞/踩）
         * @param action 互动动作：like/dislike
         * @param templateIds 互动的图片或视频id列表
         * @param callBack 回调
         */
        fun reqInteraction(
            action: String?,
            templateIds: List<String?>,
            callBack: RequestCallBack<ASHomeResponse<String>>?
        ) {
            // A fresh id is taken for each interaction request and passed to the requester with
            // the body.
            val requestId = RequestIdGenerator.index.nextId()
            val reqData = mutableMapOf<String, Any?>()
            reqData["platform"] = "mobile"
            reqData["action"] = action
            reqData["templateIds"] = templateIds
            ASHomeRequester.requestAsyncJson(
                requestId,
                ASHomeRequester.getHost(),
                PATH_INTERACTION,
                reqData,
                object : RequestCallBack<String> {
                    override fun onFailure(errorCode: Int, errorMessage: String?) {
                        callBack?.onFailure(errorCode, errorMessage)
                    }

                    override fun onSuccess(data: String) {
                        val json = JsonCodec.getJson()
                        // The raw body is decoded into the response wrapper with a String payload;
                        // the business code, not transport success, decides which callback runs.
                        val parsedResponse: ASHomeResponse<String> = json.decodeFromString(
                            ASHomeResponse.serializer(String.serializer()),
                            data
                        )
                        if (parsedResponse.code == 0) {
                            callBack?.onSuccess(parsedResponse)
                        } else {
                            // A non-zero server code is reported through onFailure with the
                            // server's own code and message, so callers see a single failure path.
                            callBack?.onFailure(parsedResponse.code, parsedResponse.msg)
                        }
                    }
                }
            )
        }

        /**
         * 内容互动（点赞/踩）
         * @param like true：点赞，false：踩
         * @param templateId 互动的内容 id
         * @param callBack 回调
         */
        fun reqLike(like: Boolean, templateId: String?, callBack: RequestCallBack<ASHomeResponse<String>>?) {
            val action = if (like) "like" else "dislike"
            // Wraps the single id in a list, so a like is the one-item case of reqInteraction.
            reqInteraction(action, listOf(templateId), callBack)
        }

        /**
         * 请求推荐列表
         */
        suspend fun reqRecommendList(
            newest: Boolean,
            reqExtras: Map<String, Any?>? = null // UI 层传过来的额外参数
        ): ASHomeResponse<TemplateFeedData> = withContext(Dispatchers.IO) {
            val reqData = mutableMapOf<String, Any?>().apply {
                put("platform", "mobile")
                put("direction", if (newest) "ENTER" else "DOWN")
                put("limit", 20)
                // Extras are added last and override the defaults above, e.g. a limit of 10 in
                // reqExtras replaces 20.
                reqExtras?.let { putAll(it) }
            }
            return@withContext try {
                // A null result is turned into an exception so that it ends up in the same -1
                // response as any thrown error.
                val recommendResponse = AIStudioDataAPI.fetchRecommendList(reqData) ?: throw IllegalStateException("Network error")
                ASHomeResponse(
                    code = recommendResponse.code,
                    msg = recommendResponse.msg,
                    data = recommendResponse.data
                )
            } catch (e: Exception) {
                ASHomeResponse(code = -1, msg = e.message ?: "Network error")
            }
        }
    }

    /**
     * Tab data keyed by tabName in insertion order; handleDataOnResponse either replaces it whole
     * or merges one tab into it.
     */
    val tabDataMap: MutableMap<String?, ASHomeIdeaTabData> = LinkedHashMap()

    /**
     * Tabs in the order the server returned them; replaced on a request with no tab name, or on a
     * newest full-content response with more than three tabs.
     */
    val tabList: MutableList<ASHomeIdeaTabData> = ArrayList()

    /***
     * 记录每个 Tab（按 tabName）的当前页码
     */
    private val tabCurPageMap = mutableMapOf<String?, Int>()


    /**
     * Reuses the tab's metadata with an empty list so the caller can tell "no more" apart from an
     * error: code 0 with msg "no_more".
     */
    private fun buildNoMoreResponse(tabData: ASHomeIdeaTabData): ASHomeResponse<ASHomeIdeaData> {
        val noMoreResponse = ASHomeResponse<ASHomeIdeaData>()
        val noMoreData = ASHomeIdeaData()
        val tabList = mutableListOf<ASHomeIdeaTabData>().apply {
            val action = tabData.copy().apply {
                templateList = mutableListOf()
            }
            add(action)
        }
        noMoreData.tabList = tabList
        noMoreResponse.data = noMoreData
        noMoreResponse.code = 0
        noMoreResponse.msg = "no_more"
        return noMoreResponse
    }

    /**
     * @param [newest]是否为重新请求最新数据
     */
    fun reqChannelList(
        newest: Boolean,
        tabName: String?,
        reqExtras: Map<String, Any?>? = null,
        callBack: RequestCallBack<ASHomeResponse<ASHomeIdeaData>>? = null
    ) {
        val curTabData = tabDataMap[tabName]
        // Only an explicit hasMore of false stops paging; null hasMore or an unknown tab still
        // sends a request.
        if (!newest && curTabData != null && curTabData.hasMore == false) {
            // 已经没有更多的情况，直接返回空数据
            val noMoreResponse = buildNoMoreResponse(curTabData)
            callBack?.onSuccess(noMoreResponse)
            return
        }
        val curListSize = curTabData?.templateList?.size ?: 0
        // Example: a non-newest call on a tab holding 20 items sends that tab's nextPos; a newest
        // call, or a tab with no items yet, sends no offset.
        val offset = if (newest || curListSize <= 0) null else curTabData?.nextPos
        // The id returned here is not used anywhere below.
        RequestIdGenerator.index.nextId()
        // Example: newest gives pageNum 0 and curPage 1, which is stored on success; the next page
        // call reads 1 and sends curPage 2. A page call on a tab with no stored counter also sends
        // 2.
        val pageNum = if (newest) 0 else (tabCurPageMap[tabName] ?: 1)
        val curPage = pageNum + 1
        // 使用 LinkedHashMap，保持插入顺序
        val reqData = linkedMapOf<String, Any?>().apply {
            put("platform", "mobile")
            put("limit", 20)
            if (!tabName.isNullOrEmpty()) {
                put("tabName", tabName)
            }
            // Newest requests always reset the snapshot to 0; page requests reuse the snapshot
            // stored for the tab, or 0 if none.
            put("tabSnapshotId", if (newest) 0L else curTabData?.tabSnapshotId ?: 0L)
            put("fetchAllTabContent", reqExtras?.get("fetchAllTabContent") as? Boolean ?: false)
            // 分页偏移
            if (offset != null) {
                put("offset", offset)
            }
            // The offset 0 below is added only when the path constant equals the v1 path; with the
            // v2 path set above it is not added.
            val showPage = PATH_CHANNEL_INSPIRATION == "/api/app/channel/v1/inspiration"
            if (showPage && offset == null) {
                // offset 为 null 表示从头开始
                put("offset", 0)
            }
            // 最新：method=new；历史：method=his，并带上列表最后一项的 sessionId
            put("method", if (newest) "new" else "his")
            if (!newest && curListSize > 0) {
                // The sessionId of the last stored item anchors the history page; an item without
                // one sends an empty string.
                val id = curTabData?.templateList?.getOrNull(curListSize - 1)?.sessionId ?: ""
                put("sessionId", id)
            }
            put("curPage", curPage)
            // 其余额外字段数据可通过 reqExtras 进行传递
            reqExtras?.let { putAll(it) }
        }
        // tabId can only come from reqExtras, since nothing above puts it.
        val tabId = reqData["tabId"]?.toString()
        // 启用缓存、请求最新且 tabId 不为空时，请求全量 Tab 数据
        val isAllContentFetch = ASHomeIdeaCacheManager.isEnable() && newest && reqData["tabId"]?.toString()?.isNotEmpty() == true
        // A full-content fetch drops tabName so the server returns every tab, while the local
        // merge still targets tabName through handleDataOnResponse.
        if (isAllContentFetch) {
            // 请求全量 Tab，不再传 tabName
            reqData["fetchAllTabContent"] = true
            reqData.remove("tabName")
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ASTraceIdGenerator.refresh("inspirationTab")
                val inspirationResponse: IdeaListResponse = AIStudioDataAPI.fetchIdeaList(reqData) ?: throw IllegalStateException("Network error")
                if (inspirationResponse.code == 0) {
                    val responseData = ASHomeResponse<ASHomeIdeaData>()
                    responseData.code = inspirationResponse.code
                    responseData.msg = inspirationResponse.msg
                    responseData.data = inspirationResponse.data
                    // The merge and the page counter update run on the main dispatcher, so the UI
                    // reads tab state on one thread; the callback is then invoked from the IO
                    // coroutine.
                    withContext(Dispatchers.Main) {
                        handleDataOnResponse(newest, tabName, tabId, responseData.data, isAllContentFetch)
                        tabCurPageMap[tabName] = curPage
                    }
                    callBack?.onSuccess(responseData)
                } else {
                    // 如果code非0，走到 onFailure 逻辑
                    callBack?.onFailure(inspirationResponse.code, inspirationResponse.msg)
                }
            } catch (ex: Exception) {
                // Network, null-result and parsing errors all arrive as code -1.
                callBack?.onFailure(-1, ex.message ?: "Network error")
            }
        }
    }

    internal fun handleDataOnResponse(newest: Boolean, tabName: String?, tabId: String?, ideaData: ASHomeIdeaData?, allContentFetched: Boolean) {
        val curTime = Clock2.getInstance().currentTimeMillis()
        // An empty or missing tab list leaves all state as it was, and nothing is cached.
        if (ideaData == null || ideaData.tabList == null || ideaData.tabList!!.isEmpty()) {
            return
        }
        ideaData.tabList!!.forEach {
            val tabData = it
            tabData.responseTimestamp = curTime
            // needClientDedup 不为 false 时，对返回的 Tab 中的 list 按 id 去重
            if (tabData.needClientDedup != false) {
                // Duplicates inside one response are removed by id, keeping the first occurrence.
                val uniqueList = tabData.templateList?.distinctBy { it.id } ?: arrayListOf()
                it.templateList = uniqueList as MutableList<ASHomeGalbeTixData>
            }
            it.templateList?.forEach { item ->
                // 同时将 templateList 中的 item 也存储一份所属的 tabData 信息
                item.tabId = tabData.tabId
                item.tabName = tabData.tabName
                item.needClientDedup = tabData.needClientDedup
                // item 持有的 tabData 副本不保留 templateList
                item.tabData = tabData.copy()
                item.tabData?.templateList = mutableListOf()
            }
        }
        if (!tabName.isNullOrEmpty()) {
            // 指定了 tabName：把返回的 tab 数据合并到对应 tab 中
            val existTabData = tabDataMap[tabName]
            val existTabItems = existTabData?.templateList ?: arrayListOf()
            // The ids are taken before any clearing, but they are used only on the page path
            // below.
            val existTabIdList = existTabItems.map { it.id }.toSet()
            var respTabData: ASHomeIdeaTabData? = null
            // The CMS switch chooses the match rule: 1 (the default) also accepts a tab whose
            // tabId text equals the requested tabId, which covers full-content responses where the
            // tab name may differ.
            val cmsTabMatchId = CMSServiceUtil.getParamInt("cms_as_idea_tab_data_match_id", 1)
            if (cmsTabMatchId == 1) {
                // 按 tabName 或 tabId 匹配
                respTabData = ideaData.tabList?.find { tab ->
                    tab.tabName == tabName || (!tabId.isNullOrEmpty() && "${tab.tabId}" == tabId)
                }
            } else {
                // 仅按 tabName 匹配
                respTabData = ideaData.tabList!!.find { tab ->
                    tab.tabName == tabName
                }
            }
            if (respTabData == null) {
                // 未找到对应 tab，丢弃本次数据
                return
            }
            // On newest the stored list is cleared and replaced by the response; on a page request
            // with dedup enabled, items already stored are filtered out before appending.
            if (newest) {
                // 请求最新时清空已有列表
                existTabData?.templateList?.clear()
            } else if (respTabData.needClientDedup != false) {
                // 过滤掉已存在的 id
                val notInTemplateList = respTabData.templateList!!.filter {
                    it.id !in existTabIdList
                }
                respTabData.templateList = ArrayList(notInTemplateList)
            }
            val tabData: ASHomeIdeaTabData
            if (existTabData == null) {
                // The first response for a tab is stored as a copy, not the object taken from the
                // response.
                tabData = respTabData.copy()
            } else {
                // An existing tab is updated in place, so any holder of that object sees the new
                // snapshot, hasMore, nextPos and appended items.
                tabData = existTabData.apply {
                    this.tabSnapshotId = respTabData.tabSnapshotId
                    this.hasMore = respTabData.hasMore
                    this.templateList = this.templateList ?: arrayListOf()
                    this.nextPos = respTabData.nextPos
                    respTabData.templateList?.let {
                        this.templateList?.addAll(it)
                    }
                }
            }
            tabDataMap[tabName] = tabData
        } else {
            // 否则获取所有 Tab 信息存起来
            tabDataMap.clear()
            tabList.clear()
            tabList.addAll(ideaData.tabList!!)
            tabDataMap.putAll(ideaData.tabList!!.associateBy { it.tabName })
        }
        if (newest) {
            // 主列表或全量请求，tab 数超过 3 时缓存 tabs
            if (tabName.isNullOrEmpty() || allContentFetched) {
                // Tabs are cached only when the response has more than three, and tabList then
                // follows the response order.
                if (ideaData.tabList!!.size > 3) {
                    ASHomeIdeaCacheManager.saveTabs(entrance, ideaData.tabList!!)
                    // 用返回的 tabs 替换 tabList
                    tabList.clear()
                    tabList.addAll(ideaData.tabList!!)
                }
            }
            // 缓存当前 tab 的列表
            if (!tabName.isNullOrEmpty()) {
                // Caches the merged list stored for the tab, not just the items from this
                // response.
                ASHomeIdeaCacheManager.saveList(entrance, tabName, tabDataMap[tabName])
            }
        }
    }

}
