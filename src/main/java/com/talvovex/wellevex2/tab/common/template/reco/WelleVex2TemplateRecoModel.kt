/*
 * Builds template and recommendation lists for a panel from the user's selected uploads.
 * requestRecoList asks the recommend client, converts the payload into a RecoTemplateResult, and
 * stores the result in recoCache under the key from buildCacheKey when the response succeeds.
 * findCached reads that cache when recommended templates are enabled. Otherwise, for a single
 * selected file, it returns a per-panel CMS default that is built once and kept in singleCache.
 * Every path first drops items whose materialId is null or empty.
 */
package com.talvovex.wellevex2.tab.common.template.reco

import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.wellevex2.AsyncGate
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.talvovex.wellevex2.tab.common.template.cms.CmsTemplateProvider
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.data.AIUgcEditorRecommendResponse
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.recommend.bean.FileType
import com.bririlin.kmp_ai_studio.recommend.bean.RecommendFile
import com.bririlin.kmp_ai_studio.recommend.protocol.AsIdeaRecommendClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reco.RecoPayload

object WelleVex2TemplateRecoModel {

    /**
     * Keyed by buildCacheKey output and written only after a response with code 0; nothing here
     * removes entries.
     */
    private val recoCache: MutableMap<String, RecoTemplateResult> = mutableMapOf()// 模版推荐缓存 类型-来源-素材id

    /**
     * Keyed by panelType alone, null included, and filled lazily by findCached the first time a
     * single-file lookup misses.
     */
    private var singleCache: MutableMap<String?, RecoTemplateResult> = mutableMapOf()// 模版推荐缓存 单选缓存
    /**
     * Mutates and returns the given result, or a new one when it is null. Only a one-file
     * selection with empty templates and empty recommendList gets the CMS templates, which are
     * placed into recommendList: the video set for "ai_video", the picture set for anything else.
     */
    private fun fillDefaultTemplates(panelType: String?, result: RecoTemplateResult?, size: Int): RecoTemplateResult {
        val resultData = result ?: RecoTemplateResult()
        if (size == 1) {
            // 单图 且 模版、推荐词都为空，则填充默认
            if (resultData.templates.isNullOrEmpty() && resultData.recommendList.isNullOrEmpty()) {
                resultData.recommendList = if (panelType == "ai_video") {
                    CmsTemplateProvider.getVideoInstance().templates
                } else {
                    CmsTemplateProvider.getPicInstance().templates
                }
            }
        }
        return resultData
    }


    /**
     * Example: panelType "ai_video", enterFrom null, ids "a", "" and "b" give "ai_video--a,b". A
     * null panelType is written as the text "null".
     */
    fun buildCacheKey(panelType: String?, enterFrom: String?, list: List<UploadFileItem>?): String {
        val fileItems = list?.filter { it.materialId?.isNotEmpty() == true }.orEmpty()
        // 类型-来源-选片素材id
        return "${panelType}-${enterFrom ?: ""}-${fileItems.joinToString(",") { p -> p.materialId }}"
    }

    fun findCached(panelType: String?, enterFrom: String?, list: List<UploadFileItem>?): RecoTemplateResult? {
        val fileItems = list?.filter { it.materialId?.isNotEmpty() == true }.orEmpty()
        return if (WelleVexHelper.isRecoTemplateEnabled) {
            // 命中推荐缓存
            val key = buildCacheKey(panelType, enterFrom, fileItems)
            // A miss returns null, even when the selection has a single file.
            recoCache[key]
        } else {
            // 单选时返回默认CMS模板
            if (fileItems.size == 1) {
                val cache = singleCache[panelType]
                if (cache == null) {
                    // Size is always 1 here, so the default fill applies. The message is set to
                    // panelType, whereas requestRecoList sets it to the cache key.
                    val default = fillDefaultTemplates(panelType, RecoTemplateResult(), fileItems.size).apply {
                        setMessage(panelType)
                    }
                    singleCache[panelType] = default
                    default
                } else {
                    cache
                }
            } else {
                null
            }
        }
    }

    /**
     * 获取推荐模版数据
     * enterFrom 来源
     * fileItems 选图列表
     */
    fun requestRecoList(panelType: String?, enterFrom: String?, fileItems: List<UploadFileItem>?, back: RequestCallBack<RecoTemplateResult>?) {
        // Each call starts a new coroutine on the main dispatcher that no caller can cancel. The
        // callback fires from it once the suspending request returns.
        CoroutineScope(Dispatchers.Main).launch {
            val list = fileItems?.filter { it.materialId?.isNotEmpty() == true }.orEmpty()
            val key = buildCacheKey(panelType, enterFrom, list)
            // Counts the unfiltered fileItems, while the default fill and setPage use the filtered
            // list.
            val isSingle = fileItems?.size == 1
            val resultData: RecoTemplateResult
            val response: AIUgcEditorRecommendResponse = AsIdeaRecommendClient.requestRecommend(
                "Generate",
                if (panelType == "ai_video") "mivoVia" else "aiImage",
                enterFrom,
                mutableMapOf<String, Any>(),
                list.map { RecommendFile(FileType.Image, it.materialUrl, it.materialId) },
                isSingle,
                null
            )
            // Only the first remaining item's URL and id are attached to every converted template.
            val materialUrl = list.firstOrNull()?.materialUrl ?: ""
            val materialId = list.firstOrNull()?.materialId ?: ""
            // A failed response falls back to defaults and is not cached, so a later findCached
            // with recommendations enabled misses.
            if (response.code != 0) {
                resultData = fillDefaultTemplates(panelType, null, list.size)
            } else {
                // A null payload converts to null, and the default fill then creates an empty
                // result. That result is still cached.
                resultData = fillDefaultTemplates(panelType, response.data.convertToRecoData(panelType, materialUrl, materialId), list.size)
                recoCache[key] = resultData
            }
            resultData.setMessage(key)
            resultData.setPage(list.size)
            // This runs after caching on the same instance, so removing the playful and AE
            // templates also changes the entry stored in recoCache.
            if (AsyncGate.awaitIsFromChatEnter()) {
                resultData.templates?.removeAll { it.type == "PLAYFUL_VIDEO" || it.type == "AE_VIDEO" }
            }
            back?.onSuccess(resultData)
        }
    }

    /**
     * Returns null only for a null payload. Otherwise templates and recommendList are always
     * non-null lists, possibly empty.
     */
    private suspend fun RecoPayload?.convertToRecoData(panelType: String?, materialUrl: String, materialID: String): RecoTemplateResult? {
        if (this == null) {
            return null
        }
        val result = RecoTemplateResult()
        result.templates = mutableListOf()//填充模版资源
        val templateList: List<NodeWrapper>? = nodes
        if (templateList != null) {
            for (resource in templateList) {
                val children = resource.resourceId
                // 是否是预设主题
                val isAeData = "PRESETS" == resource.sourceType
                // 业务属性
                val seedResourceType = if (isAeData) {
                    "CREATION_PIC_IMAGE"
                } else {
                    // Preset-sourced nodes always become CREATION_PIC_IMAGE whatever their
                    // bizType. WORD_CHANGE_PIC and PIC_CHANGE_PIC fold into TEXT_TO_PIC and
                    // PIC_TO_PIC, and unknown types yield an empty string.
                    when (resource.bizType) {
                        "WORD_CHANGE_PIC" -> {"TEXT_TO_PIC"}
                        "TEXT_TO_VIDEO" -> {"TEXT_TO_VIDEO"}
                        "PIC_TO_VIDEO" -> {"PIC_TO_VIDEO"}
                        "PLAYFUL_VIDEO" -> {"PLAYFUL_VIDEO"}
                        "TEXT_TO_PIC" -> {"TEXT_TO_PIC"}
                        "PIC_TO_PIC" -> {"PIC_TO_PIC"}
                        "AE_VIDEO" -> {"AE_VIDEO"}
                        "DEEPLINK" -> { "deeplink" }
                        "PIC_CHANGE_PIC" -> { "PIC_TO_PIC" }
                        else -> {""}
                    }
                }
                // Nodes whose type could not be mapped are dropped.
                if (seedResourceType.isNotEmpty()) {
                    result.templates?.add(WelleVex2TemplateData().also { data ->
                        data.type = seedResourceType
                        // The template id is set only for these two types; the rest rely on
                        // resourceId.
                        if (seedResourceType == "PLAYFUL_VIDEO" || seedResourceType == "AE_VIDEO") {
                            data.id = resource.templateId // 玩趣/AE id
                        }
                        data.title = resource.title
                        data.name = resource.title
                        data.prompt = resource.prompt
                        data.featureId = "default"
                        data.coverImage = resource.coverImage
                        data.tagIcon = resource.tagIcon
                        data.autoBeautify = resource.autoBeautify// 自动美颜
                        // Labels come from the payload rather than the node, so every template
                        // gets the same string. For example, labels "x" and "y" give "x,y".
                        data.labelInfo = labels.let { labelList ->
                            if (labelList.isNullOrEmpty()) "" else labelList.joinToString(",") { it.label }
                        } // 标签
                        data.isPresetTheme = "PRESETS" == resource.sourceType
                        data.resourceId = resource.resourceId
                        data.materialUrl = materialUrl
                        data.materialID = materialID
                        data.originData = resource
                    })
                }
            }
        }
        result.recommendList = mutableListOf() // 填充推荐词
        val aiSynergyConfig = recoItems

        // Items with a null or empty title are skipped.
        aiSynergyConfig?.forEach { config ->
            config.title?.takeIf { it.isNotEmpty() }?.let {// 有标题
                var type = if (panelType == "ai_video") {
                    "TEXT_TO_VIDEO"
                } else {
                    "TEXT_TO_PIC"
                }
                // A non-blank deeplink overrides the panel-based type.
                if (!config.deeplink.isNullOrBlank()) {
                    type = "deeplink"
                }
                result.recommendList?.add(WelleVex2TemplateData().also { data ->
                    data.type = type // 业务属性
                    data.title = config.title
                    data.name = config.title
                    data.prompt = config.prompt
                    data.featureId = "default"
                    data.originData = config
                    data.instructionDeeplink = config.deeplink
                })
            }
        }
        // Deeplink recommendations stay only for chat entry. Templates typed "deeplink" are left
        // in the templates list.
        if (!AsyncGate.awaitIsFromChatEnter()) {
            result.recommendList = result.recommendList?.filter { it.type != "deeplink" }?.toMutableList()
        }
        return result
    }

}
