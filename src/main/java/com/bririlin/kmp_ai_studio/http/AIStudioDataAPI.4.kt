package com.bririlin.kmp_ai_studio.http

import app.account2.AccountServiceImpl
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorTopic
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import com.bririlin.kmp_ai_studio.http.data.ASDeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.PushUpdateDeviceResponse
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateBatchResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse
import com.bririlin.kmp_ai_studio.http.data.Resource2
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.TemplateFeed
import com.bririlin.kmp_ai_studio.http.data.DeleteNoteResponse
import com.bririlin.kmp_ai_studio.http.data.NoteListResponse
import com.bririlin.kmp_ai_studio.http.data.TopicList
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.http.data.NotePublish
import com.bririlin.kmp_ai_studio.http.data.UpdateListOperation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Every entry point first asks InstrumentAPI.support with its own key string. When that returns
 * true, the surgeon$dispatch result replaces the whole body and is cast to the declared return
 * type. Otherwise the request helper runs on Dispatchers.IO, so callers may invoke these from any
 * coroutine context.
 */
object AIStudioDataAPI {

    /**
     * Each dispatch branch applies !! to this field, so it must be non-null whenever support
     * accepts it for a key.
     */
    @Transient
    private var surgeonFlag: ISurgeon? = null

    /**
     * This is shared mutable state with no locking. updateTopicCache rewrites it and fetchTopics
     * reads it.
     */
    private val topicCache = mutableListOf<AIStudioCreatorTopic>()

    /**
     * The instance is built once, when the object initialises. If key "56" is dispatched at that
     * moment, the hook configures the builder instead of the two setters below.
     */
    private val json: Json = Json { configureJson(this) }

    private fun configureJson(builder: JsonBuilder) {
        if (!InstrumentAPI.support(surgeonFlag, "56")) {
        } else {
            surgeonFlag!!.`surgeon$dispatch`("56", arrayOf(builder))
            return
        }
        // These setters are skipped entirely on the dispatched path. The hook must apply whatever
        // configuration it needs itself.
        builder.g(true)
        builder.h(true)
    }

    suspend fun addComment(
        noteId: String, content: String, rootId: String? = null,
        parentId: String? = null, content_spans: String, imgUrls: String? = null,
        imgSpan: String? = null, pixelInfos: String? = null,
        appCtx: DraftData2?
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "19")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "19", arrayOf(this, noteId, content, rootId, parentId, content_spans, imgUrls, imgSpan, pixelInfos, appCtx)
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            // The helper takes content_spans last, after appCtx. Its argument order differs from
            // this signature, so match by position when editing.
            addCommentRequest(
                noteId, content, rootId, parentId, imgUrls, imgSpan, pixelInfos, appCtx, content_spans
            )
        }
    }

    suspend fun addReply(
        noteId: String, content: String, rootId: String, parentId: String? = null,
        content_spans: String, imgUrls: String? = null, imgSpan: String? = null,
        pixelInfos: String? = null, appCtx: DraftData2?
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "27")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "27", arrayOf(this, noteId, content, rootId, parentId, content_spans, imgUrls, imgSpan, pixelInfos, appCtx)
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            // Unlike addComment, this helper keeps content_spans in the same place as the
            // signature, right after parentId.
            addReplyRequest(
                noteId, content, rootId, parentId, content_spans, imgUrls, imgSpan, pixelInfos, appCtx
            )
        }
    }

    suspend fun deleteComment(
        noteId: String, rootId: String, replyId: String,
        pixelInfo: String? = null, screenCtx: String? = null, ext: String? = null
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "30")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "30", arrayOf(this, noteId, rootId, replyId, pixelInfo, screenCtx, ext)
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            deleteCommentRequest(noteId, rootId, replyId, pixelInfo, screenCtx, ext)
        }
    }

    suspend fun getCommentReplies(
        noteId: String, rootId: String, startId: Int, endId: Int? = null,
        count: Int? = 1, offset: Int? = 0, sortType: String? = "time", ext: Int? = 0
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "29")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "29", arrayOf(this, noteId, rootId, startId, endId, count, offset, sortType, ext)
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            getCommentRepliesRequest(noteId, rootId, startId, endId, count, offset, sortType, ext)
        }
    }

    suspend fun getComments(
        noteId: String, content: String, cursor: Int, rootId: Int? = null,
        parentId: Int? = null, size: Int? = 1, sortType: Int? = 5,
        poItems: String? = "default", ext: Int? = null, screenCtx: Int? = null,
        pixelInfo: Int? = 0, imgUrls: String? = null, imgSpan: String? = null, pixelInstruction: String? = null
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "28")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "28", arrayOf(
                    this, noteId, content, cursor, rootId, parentId, size, sortType, poItems, ext, screenCtx, pixelInfo, imgUrls, imgSpan, pixelInstruction
                )
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            getCommentsRequest(
                noteId, content, cursor, rootId, size, sortType, poItems,
                ext, screenCtx, pixelInfo, imgUrls, imgSpan, pixelInstruction
            )
        }
    }

    suspend fun getSameNoteListV2(
        noteId: String, needFind: Boolean = true, traceId: String = "",
        appCtx: Int = 20
    ): NoteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "22")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "22", arrayOf(this, noteId, needFind, traceId, appCtx)
            ) as NoteListResponse?
        }
        return withContext(Dispatchers.IO) {
            getSameNoteListV2Request(noteId, needFind, traceId, appCtx)
        }
    }

    suspend fun getSpaceItemList(
        spaceId: String, forceRefresh: Long = 0L, size: Int, sortKey: String = "next_page",
        hasMore: Boolean = false, sceneConfig: String? = null,
        spaceType: String? = null, orderBy: String? = null, withDetail: Boolean? = true
    ): SpaceListResponse {
        if (!InstrumentAPI.support(surgeonFlag, "33")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "33", arrayOf(this, spaceId, forceRefresh, size, sortKey, hasMore, sceneConfig, spaceType, orderBy, withDetail)
            ) as SpaceListResponse
        }
        return withContext(Dispatchers.IO) {
            // In the helper, forceRefresh moves from second place to just before withDetail. size,
            // sortKey and the rest keep their relative order.
            getSpaceItemListRequest(
                spaceId, size, sortKey, hasMore, sceneConfig, spaceType, orderBy, forceRefresh, withDetail
            )
        }
    }

    suspend fun setLike(
        shouldLike: Boolean, isLegacy: Boolean, legacyKey: String?, noteId: String?,
        userId: String?, orderId: String? = null, source: String? = null,
        session: String? = null, token: String? = null, tabId: Int = 0
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "39")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "39", arrayOf(this, shouldLike, isLegacy, legacyKey, noteId, userId, orderId, source, session, token, tabId)
            ) as AIStudioResponse?
        }
        // The four cases cover every combination of isLegacy and shouldLike. Each branch then
        // checks its own key ("40" to "43"), so one branch can be replaced while the outer key
        // "39" is not dispatched.
        return when {
            !isLegacy && shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "40")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "40", arrayOf(this, noteId, userId, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    // tabId goes third in every like/cancel helper, ahead of orderId. In the
                    // dispatch array it comes last.
                    likeCommentRequest(
                        noteId, userId, tabId, orderId, source, session, token
                    )
                }
            }

            !isLegacy && !shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "41")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "41", arrayOf(this, noteId, userId, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    cancelLikeCommentRequest(
                        noteId, userId, tabId, orderId, source, session, token
                    )
                }
            }

            // Legacy branches apply !! to legacyKey, both in the dispatch arguments and in the
            // request. Callers passing isLegacy = true must supply a non-null legacyKey, or a
            // NullPointerException is thrown.
            isLegacy && shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "42")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "42", arrayOf(this, noteId, userId, legacyKey!!, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    likeReplyRequest(
                        noteId, userId, legacyKey!!, tabId, orderId, source, session, token
                    )
                }
            }

            isLegacy && !shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "43")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "43", arrayOf(this, noteId, userId, legacyKey!!, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    cancelLikeReplyRequest(
                        noteId, userId, legacyKey!!, tabId, orderId, source, session, token
                    )
                }
            }

            else -> null
        }
    }

    suspend fun getSpecialEffectConsume(
        featureKey: String?, prompt: Int, effectKey: String
    ): SpecialEffectConsumeResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "31")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "31", arrayOf(this, featureKey, prompt, effectKey)
            ) as SpecialEffectConsumeResponse?
        }
        return withContext(Dispatchers.IO) {
            getSpecialEffectConsumeRequest(featureKey, prompt, effectKey)
        }
    }

    suspend fun getTemplateFeed(
        templateId: String, size: String, cursor: String, minLength: Int,
        filterId: String? = null, styleId: String? = null, personality: String? = null,
        colorId: String? = null, colorPalette: MutableMap<String, Any?>? = null,
        category: String? = null, authorId: String? = null
    ): TemplateFeed? {
        if (!InstrumentAPI.support(surgeonFlag, "18")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "18", arrayOf(this, templateId, size, cursor, minLength, filterId, styleId, personality, colorId, colorPalette, category, authorId)
            ) as TemplateFeed?
        }
        return withContext(Dispatchers.IO) {
            // The helper takes category and authorId straight after minLength, before filterId.
            // This is not the signature order.
            getTemplateFeedRequest(
                templateId, size, cursor, minLength, category, authorId, filterId,
                styleId, personality, colorId, colorPalette
            )
        }
    }

    suspend fun getUserIdentity(): UserIdentityResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "37")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("37", arrayOf(this)) as UserIdentityResponse?
        }
        return withContext(Dispatchers.IO) { getUserIdentityRequest() }
    }

    suspend fun publishNote(
        noteId: String, title: String, width: Int, height: Int,
        videoUrl: String, imageUrl: String, desc: String, tags: String,
        videoDuration: Int, imageList: List<Map<String, Any>>,
        videoList: List<Map<String, Any>>, topicIds: List<String>
    ): NotePublish? {
        if (!InstrumentAPI.support(surgeonFlag, "5")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "5", arrayOf(this, noteId, title, width, height, videoUrl, imageUrl, desc, tags, videoDuration, imageList, videoList, topicIds)
            ) as NotePublish?
        }
        return withContext(Dispatchers.IO) {
            // videoDuration follows height here, and imageList and videoList come before desc and
            // tags. The argument order differs from publishNote's own.
            publishNoteRequest(
                noteId, title, width, height, videoDuration, videoUrl,
                imageUrl, imageList, videoList, desc, tags, topicIds
            )
        }
    }

    suspend fun pushUpdateDevice(status: Int): PushUpdateDeviceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "52")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("52", arrayOf(this, status)) as PushUpdateDeviceResponse?
        }
        return withContext(Dispatchers.IO) { pushUpdateDeviceRequest(status) }
    }

    suspend fun queryMivoViaRemain(): SpecialEffectConsumeResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "32")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("32", arrayOf(this)) as SpecialEffectConsumeResponse?
        }
        return withContext(Dispatchers.IO) { queryMivoViaRemainRequest() }
    }

    suspend fun recordTemplateReadCount(templateId: String?): TemplateReadCountResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "17")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "17", arrayOf(this, templateId)
            ) as TemplateReadCountResponse?
        }
        return withContext(Dispatchers.IO) { recordTemplateReadCountRequest(templateId) }
    }

    suspend fun reqCreateList(
        forceRefresh: Long = 0L, size: Int, sortKey: String = "next_page",
        spaceType: String? = null, withDetail: Boolean? = true
    ): SpaceListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "36")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("36", arrayOf(this, forceRefresh, size, sortKey, spaceType, withDetail)) as SpaceListResponse?
        }
        // This method does not switch dispatcher itself. getSpaceItemList moves the request onto
        // Dispatchers.IO.
        val cacheKey = sortKey
        // The uid is read before the request, so the cache entry is keyed to the account that was
        // active when the call started.
        val userId = AccountServiceImpl.instance.getUid()
        // A null spaceType falls back to the default create type from CreateSceneChecker.
        val spaceId = spaceType ?: CreateSceneChecker.getDefaultCreateType()
        val extra = CreateSceneChecker.getScenesConfig()
        // The call fixes hasMore = true, passes the scenes config as sceneConfig, sends a null
        // spaceType and orders by "updateTime". The caller's spaceType only chooses the spaceId.
        val response = getSpaceItemList(spaceId, forceRefresh, size, sortKey, true, extra, null, "updateTime", withDetail)
        // The timestamp is set before caching, so a cached entry carries the time it was fetched.
        // getSpaceItemList returns a non-null response, so no null check is needed.
        response.responseTimestamp = Clock2.getDefault().currentTimeMillis()
        // Only the first page in the default direction is cached
        if (forceRefresh == 0L && cacheKey == "next_page" && response.code == 0) {
            // The sortKey goes in as the cache key. Given the condition above, it is always
            // "next_page" when this runs.
            ASCreateCacheManager.cacheCreateList(forceRefresh, cacheKey, response, userId)
        }
        return response
    }

    suspend fun reqShareCreate(noteId: String?, title: String?, spaceItemId: String?): AIStudioShareCreateResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "50")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("50", arrayOf(this, noteId, title, spaceItemId)) as AIStudioShareCreateResponse?
        }
        return withContext(Dispatchers.IO) { reqShareCreateRequest(noteId, title, spaceItemId) }
    }

    suspend fun reqShareGet(shareId: String?, userId: String?): AIStudioShareGetResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "51")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("51", arrayOf(this, shareId, userId)) as AIStudioShareGetResponse?
        }
        return withContext(Dispatchers.IO) { reqShareGetRequest(shareId, userId) }
    }

    suspend fun requestGenerate(
        prompt: String, scene: String, image: String?, size: String, resolution: String?,
        category: String?, fallbackTemplateId: String?, extra: Map<String, Any?>?, isRetry: Boolean
    ): MellaZoGenerateResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "46")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "46", arrayOf(this, prompt, scene, image, size, resolution, category, fallbackTemplateId, extra, isRetry)
            ) as MellaZoGenerateResponse?
        }
        return withContext(Dispatchers.IO) {
            // The helper takes extra first, then image, scene and size. prompt, category and
            // fallbackTemplateId come last.
            requestGenerateRequest(
                extra, image, scene, size, resolution, isRetry, prompt, category, fallbackTemplateId
            )
        }
    }

    suspend fun requestGenerateV2(
        prompt: String, scene: String, image: String?, size: String?, resolution: String?,
        category: String?, fallbackTemplateId: String?, extra: Map<String, Any?>?, isRetry: Boolean
    ): MellaZoGenerateResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "47")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "47", arrayOf(this, prompt, scene, image, size, resolution, category, fallbackTemplateId, extra, isRetry)
            ) as MellaZoGenerateResponse?
        }
        return withContext(Dispatchers.IO) {
            // Unlike requestGenerate, size is nullable here and goes second to the helper,
            // straight after extra.
            requestGenerateV2Request(extra, size, scene, image, resolution, isRetry, prompt, category, fallbackTemplateId)
        }
    }

    suspend fun unfollowUser(targetUserId: String): FollowResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "16")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "16", arrayOf(this, targetUserId)
            ) as FollowResponse?
        }
        return withContext(Dispatchers.IO) { unfollowUserRequest(targetUserId) }
    }

    suspend fun updateLastOperation(spaceId: String, operation: String): UpdateListOperation? {
        if (!InstrumentAPI.support(surgeonFlag, "34")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "34", arrayOf(this, spaceId, operation)
            ) as UpdateListOperation?
        }
        return withContext(Dispatchers.IO) { updateLastOperationRequest(spaceId, operation) }
    }

    suspend fun batchGetTemplateDetail(
        userId: List<String>, imageUrl: Boolean
    ): TemplateBatchResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "23")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("23", arrayOf(this, userId, imageUrl)) as TemplateBatchResponse?
        }
        return withContext(Dispatchers.IO) { batchGetTemplateDetailRequest(userId, imageUrl) }
    }

    suspend fun deleteAssets(drawType: List<String>): DeleteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "25")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("25", arrayOf(this, drawType)) as DeleteListResponse?
        }
        return withContext(Dispatchers.IO) { deleteAssetsRequest(drawType) }
    }

    suspend fun deleteNote(noteIds: List<String>): DeleteNoteResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "12")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("12", arrayOf(this, noteIds)) as DeleteNoteResponse?
        }
        return withContext(Dispatchers.IO) { deleteNoteRequest(noteIds) }
    }

    suspend fun deleteStudioAsset(drawType: String): ASDeleteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "26")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("26", arrayOf(this, drawType)) as ASDeleteListResponse?
        }
        return withContext(Dispatchers.IO) { deleteStudioAssetRequest(drawType) }
    }

    suspend fun fetchAiStudioRecommendResource(tagIds: List<LabelInfo>): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "11")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "11", arrayOf(this, tagIds)
            ) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioRecommendResourceRequest(tagIds) }
    }

    suspend fun fetchAiStudioResource(): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "8")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(this)) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioResourceRequest() }
    }

    private suspend fun fetchAiStudioResourceFromLegacy(): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "6")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this)) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioResourceFromLegacyFallback() }
    }

    private suspend fun fetchAiStudioResourceFromGoodSupport(): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "7")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this)) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioResourceFromGoodSupportFallback() }
    }

    /**
     * sourceList must not be empty, or first() throws NoSuchElementException. The callers pass
     * groupBy buckets, which always hold at least one item. Every field except subTabs and
     * nodeWrappers comes from the first item.
     */
    private fun mergeTemplateGroups(sourceList: List<UiTab>): UiTab {
        if (!InstrumentAPI.support(surgeonFlag, "10")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "10", arrayOf(this, sourceList)
            ) as UiTab
        }
        val baseItem = sourceList.first()
        val aggregatedWrappers = sourceList.fold(mutableListOf<NodeWrapper>()) { acc, item ->
            acc.addAll(item.nodeWrappers ?: emptyList())
            acc
        }
        // Wrappers are concatenated in input order, and distinctBy keeps the first one per id. For
        // example, [A(ids 1,2), B(ids 2,3)] gives ids 1,2,3, with id 2 taken from A.
        val uniqueWrappers = aggregatedWrappers.distinctBy { it.id }

        // Sub tabs sharing a tab id are merged recursively
        val aggregatedSubTabs = sourceList.fold(mutableListOf<UiTab>()) { acc, item ->
            acc.addAll(item.subTabs ?: emptyList())
            acc
        }
        // groupBy keeps the order in which each tabId first appears, so the merged sub tabs follow
        // the order of the earliest source that has them.
        val groupedSubTabs = aggregatedSubTabs.groupBy { it.tabId }
        // Each recursive call passes through the hook check for key "10" again. The recursion
        // depth follows how deeply the sub tabs nest.
        val mergedSubTabs = groupedSubTabs.values.map { sameTabs ->
            mergeTemplateGroups(sameTabs)
        }
        // If no source has sub tabs, subTabs becomes null rather than an empty list.
        return baseItem.copy(
            subTabs  = mergedSubTabs.takeIf { it.isNotEmpty() },
            nodeWrappers = uniqueWrappers
        )
    }

    private fun mergeResponses(
        aiStudioResourceForOld: ResourceData?,
        aiStudioResourceForOthers: ResourceData?,
    ): ResourceData? {
        if (!InstrumentAPI.support(surgeonFlag, "9")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "9", arrayOf(this, aiStudioResourceForOld, aiStudioResourceForOthers)
            ) as ResourceData?
        }

        // Both sources null gives null.
        if (aiStudioResourceForOld == null && aiStudioResourceForOthers == null) return null
        // An old source that is null, or has neither resources nor tabs, yields the other source's
        // deepCopy. That is null when the other source is also null.
        if (aiStudioResourceForOld == null || (aiStudioResourceForOld.resources == null && aiStudioResourceForOld.tabs == null)) return aiStudioResourceForOthers?.deepCopy()
        // The same rule applies the other way round. On these early-return paths the first source
        // keeps its filter and beauty tabs, because the filterNot below is not reached.
        if (aiStudioResourceForOthers == null || (aiStudioResourceForOthers.resources == null && aiStudioResourceForOthers.tabs == null)) return aiStudioResourceForOld.deepCopy()
        val mergedResources = mutableListOf<Resource2>().apply {
            // Resources are concatenated with the first source's entries first and are not
            // deduplicated.
            addAll(aiStudioResourceForOld.resources ?: emptyList())
            addAll(aiStudioResourceForOthers.resources ?: emptyList())
        }.toList()

        // The filter and one-click beauty tabs of the first source are dropped
        val combinedTabs = (
                (aiStudioResourceForOld.tabs
                    ?.filterNot { it.tabId == "filter" || it.tabId == "beauty_oneclickeffect"}
                    ?: emptyList()) +
                        (aiStudioResourceForOthers.tabs ?: emptyList())
                )

        // Tabs from both sources that share a tabId collapse into one tab through
        // mergeTemplateGroups. The order follows first appearance, with the first source's tabs
        // ahead.
        val finalTabs = combinedTabs
            .groupBy { it.tabId }
            .map { (_, sameTabIdItems) -> mergeTemplateGroups(sameTabIdItems) }
        return ResourceData(mergedResources, finalTabs)
    }

    private fun updateTopicCache(topics: List<AIStudioCreatorTopic>?) {
        if (!InstrumentAPI.support(surgeonFlag, "44")) {
        } else {
            surgeonFlag!!.`surgeon$dispatch`(
                "44", arrayOf(this, topics)
            )
            return
        }
        // A null list leaves the cache unchanged. An empty list empties it.
        topics ?: return
        topicCache.clear()
        // Topics with the same topicName collapse to the first one in the input.
        val uniqueByName = topics.distinctBy { it.topicName }
        topicCache.addAll(uniqueByName)
        topicCache.forEach {
            // This rewrites templateList on the topic objects the caller passed in, keeping the
            // first template for each id.
            it.templateList = it.templateList?.distinctBy { it.id }?.toMutableList() as ArrayList<ASHomeGalbeTixData>?
        }
    }

    suspend fun fetchIdeaList(params: MutableMap<String, Any?>): IdeaListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "2")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "2", arrayOf(this, params)
            ) as IdeaListResponse?
        }
        return withContext(Dispatchers.IO) { fetchIdeaListRequest(params) }
    }


    suspend fun fetchRecommendList(params: MutableMap<String, Any?>): RecommendListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "3")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "3", arrayOf(this, params)
            ) as RecommendListResponse?
        }
        return withContext(Dispatchers.IO) { fetchRecommendListRequest(params) }
    }

    suspend fun followUser(targetUserId: String): FollowResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "15")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "15", arrayOf(this, targetUserId)
            ) as FollowResponse?
        }
        return withContext(Dispatchers.IO) { followUserRequest(targetUserId) }
    }

    suspend fun getAssetsDetail(userId: String, drawType: String, imageUrl: String): SpaceListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "53")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "53", arrayOf(this, userId, drawType, imageUrl)
            ) as SpaceListResponse?
        }
        return withContext(Dispatchers.IO) { getAssetsDetailRequest(userId, drawType, imageUrl) }
    }

    suspend fun fetchTopics(forceRefresh: Boolean): TopicList? {
        if (!InstrumentAPI.support(surgeonFlag, "1")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "1", arrayOf(this, forceRefresh)
            ) as TopicList?
        }
        // Serve copies of the cached topics unless a refresh is forced
        if (!forceRefresh && topicCache.isNotEmpty()) {
            // The cached answer has code 0 and the message "cached_data", and each topic goes
            // through copy(). Key "45" replaces only this cached answer. Key "4" is then never
            // consulted.
            return if (!InstrumentAPI.support(surgeonFlag, "45")) {
                TopicList(
                    0,
                    "cached_data",
                    AIStudioCreatorData().apply {
                        topicList = topicCache.map { it.copy() }.toMutableList() as ArrayList<AIStudioCreatorTopic>
                    }
                )
            } else {
                surgeonFlag!!.`surgeon$dispatch`(
                    "45", arrayOf(this)
                ) as TopicList
            }
        }
        // This is reached when a refresh is forced or the cache is empty. Fetching from the remote
        // does not touch topicCache here.
        if (!InstrumentAPI.support(surgeonFlag, "4")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this)) as TopicList?
        }
        return withContext(Dispatchers.IO) { fetchTopicsFromRemoteRequest() }
    }

    suspend fun getDraftCount(): DraftCountResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "38")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("38", arrayOf(this)) as DraftCountResponse?
        }
        return withContext(Dispatchers.IO) { getDraftCountRequest() }
    }

    suspend fun getNoteList(
        spaceId: String, category: String?, isLocalFirst: String?,
        preloadedList: String?, cacheCheckPoint: Long?, size: Int
    ): NoteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "13")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "13", arrayOf(this, spaceId, category, isLocalFirst, preloadedList, cacheCheckPoint, size)
            ) as NoteListResponse?
        }
        // The map is created before the check for key "14", so that hook receives the same empty,
        // insertion-ordered map that getNoteListRequest would get.
        val params = LinkedHashMap<String, Any>()
        if (!InstrumentAPI.support(surgeonFlag,
                "14")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "14", arrayOf(this, spaceId, category, isLocalFirst, preloadedList, cacheCheckPoint, size, params)
            ) as NoteListResponse?
        }
        return withContext(Dispatchers.IO) { getNoteListRequest(isLocalFirst, spaceId, category, preloadedList, cacheCheckPoint, size, params) }
    }

    /**
     * Both values are vals initialised to "". Unless this class's own hook dispatches, the getters
     * always return "".
     */
    class StringPair {
        val first: String = ""
            get() {
                // surgeonFlag here resolves to the companion's own flag, not the outer object's.
                // Keys "1" and "3" are therefore checked against a separate hook from the outer
                // object's keys of the same names.
                if (!InstrumentAPI.support(surgeonFlag, "1")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this)) as String
                }
                return field
            }

        val second: String = ""
            get() {
                if (!InstrumentAPI.support(surgeonFlag, "3")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this)) as String
                }
                return field
            }

        companion object {
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }
}
