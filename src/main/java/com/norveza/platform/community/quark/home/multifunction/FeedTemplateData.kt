package com.norveza.platform.community.quark.home.multifunction

import android.text.TextUtils
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.source.TemplateResource
import com.bravadex.android.templates.data.TemplateDataRepository
import module.ModuleUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Feed 流模板数据：请求时带上频道与标签参数，并按模板类型解析各模块下的模板项。
 */
internal class FeedTemplateData(
    urls: Array<String>,
    pageKey: String,
    pageFrom: String,
    requestParams: Map<String, String>?
) : TemplateDataRepository(urls, pageKey, pageFrom, requestParams) {

    private var feedChannel = "2"
    private var feedTagId = ""
    private var feedTagName = ""
    private var hasMoreData = false

    /** The id of the last discovery-feed module of the response. */
    private var lastModuleId = ""

    fun setFeedTagName(tagName: String) {
        feedTagName = tagName
    }

    fun setFeedChannel(channel: String) {
        feedChannel = channel
    }

    fun setFeedTagId(tagId: String) {
        feedTagId = tagId
    }

    override fun getCache(): TemplateResource {
        // Feed 流不使用缓存，返回空资源
        return TemplateResource.empty()
    }

    override fun getMoreIsRemoveTemplate(templateId: String?): Boolean {
        return !(TextUtils.equals(templateId, "DiscoveryRecomHotList")
                || TextUtils.equals(templateId, "PostFeed")
                || TextUtils.equals(templateId, "MyCircleDynamicFeed")
                || TextUtils.equals(templateId, "NoFollowDynamicTemplate")
                || TextUtils.equals(templateId, "NativeCircleTitlebar"))
    }

    override fun getNetData(requestParams: MutableMap<String, String>?): TemplateResource {
        // 将频道与标签参数以 variableParams 写入请求参数
        val resultParams = requestParams ?: mutableMapOf<String, String>()
        val variableParams = org.json.JSONObject()
        variableParams.put("feedChannel", feedChannel)
        variableParams.put("feedTagId", feedTagId)
        variableParams.put("feedTagName", feedTagName)
        resultParams["variableParams"] = variableParams.toString()
        return super.getNetData(resultParams)
    }

    override fun hasMore(): Boolean = hasMoreData

    override fun ja2Templates(
        jsonArray: org.json.JSONArray,
        requestParams: Map<String, String>?
    ): MutableList<TemplateContainerData<*>?> {
        // 按模板类型解析各模块下的模板项，未识别的模板不解析
        val result: MutableList<TemplateContainerData<*>?> = super.ja2Templates(jsonArray, requestParams)
        for (i in 0 until jsonArray.length()) {
            hasMoreData = parseModule(jsonArray, i, result, requestParams) ?: continue
        }
        return result
    }

    private fun parseModule(
        jsonArray: org.json.JSONArray,
        i: Int,
        result: MutableList<TemplateContainerData<*>?>,
        requestParams: Map<String, String>?
    ): Boolean? {
        return try {
            val module = jsonArray.getJSONObject(i) ?: return false
            val moduleName = module.optString("moduleName")
            if (TextUtils.equals(module.optString("template"), "CircleDiscoveryFeed")) {
                lastModuleId = module.optString("moduleId")
            }
            val jaTemplateItems = module.optJSONArray("templateItems") ?: return true
            for (j in 0 until jaTemplateItems.length()) {
                if (!addTemplateItem(jaTemplateItems.getJSONObject(j), moduleName, result, requestParams)) {
                    return null
                }
            }
            true
        } catch (e: Exception) {
            null
        }
    }

    private fun addTemplateItem(
        jsonObject: JSONObject,
        moduleName: String,
        result: MutableList<TemplateContainerData<*>?>,
        requestParams: Map<String, String>?
    ): Boolean {
        return try {
            val templateId = jsonObject.optString("template")
            if (TextUtils.equals(templateId, "DiscoveryRecomHotList")
                || TextUtils.equals(templateId, "HotPostRank")
                || TextUtils.equals(templateId, "HotTopicListV2")
            ) {
                jsonObject.put("moduleName", moduleName)
                result.add(parseItem(jsonObject, cacheFlag(requestParams)))
            } else if (TextUtils.equals(templateId, "PostFeed")) {
                jsonObject.put("moduleName", moduleName)
                val postJsonObject = jsonObject.optJSONObject("post")
                postJsonObject?.apply {
                    put("template", templateId)
                    put("moduleName", moduleName)
                    result.add(parseItem(this, cacheFlag(requestParams)))
                }
            } else if (TextUtils.equals(templateId, "NovelNewUserTasks")) {
                result.add(parseItem(jsonObject, cacheFlag(requestParams)))
            } else if (TextUtils.equals(templateId, "ActivityPlugin")) {
                // 活动插件
                if (!ModuleUtils.isModuleHidden(jsonObject.optInt("moduleId"))) {
                    val pluginType = jsonObject.optInt("styleType")
                    val activityInfo = jsonObject.optJSONObject("activityInfo")
                    jsonObject.put("postId", jsonObject.optString("moduleId"))
                    if (pluginType == 1) {
                        activityInfo?.apply {
                            optJSONArray("imgList")?.apply {
                                if (this.length() > 0) {
                                    jsonObject.put("template", "LocalActivityPluginBanner")
                                    val jaBanners = JSONArray()
                                    for (j in 0 until this.length()) {
                                        val banner = this.get(j) as JSONObject
                                        banner.put("imgUrl", banner.optString("imgUrl"))
                                        banner.put("scheme", banner.optString("deepLink"))
                                        jaBanners.put(banner)
                                    }
                                    jsonObject.put("banners", jaBanners)
                                }
                            }
                        }
                    } else if (pluginType == 2) {
                        activityInfo?.apply {
                            optJSONArray("imgList")?.apply {
                                if (this.length() == 1) {
                                    jsonObject.put("template", "LocalActivityPluginPostStyleSingleImageBanner")
                                } else if (this.length() > 1) {
                                    jsonObject.put("template", "LocalActivityPluginPostStyleMultiImageBanner")
                                }
                            }
                        }
                    }
                    if (!TextUtils.equals(jsonObject.optString("template"), "ActivityPlugin")) {
                        addItem(result, parseItem(jsonObject, cacheFlag(requestParams)))
                    }
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun addItem(result: MutableList<TemplateContainerData<*>?>, item: TemplateContainerData<*>?) {
        item?.apply { result.add(item) }
    }

    private fun cacheFlag(requestParams: Map<String, String>?): String? {
        return if (requestParams != null) requestParams["isCache"] else ""
    }

    override fun parseItem(jsonObject: JSONObject?, isCacheLoaded: String?): TemplateContainerData<*>? {
        val item = super.parseItem(jsonObject, isCacheLoaded)
        item?.setUtParams(utParams)
        return item
    }

    override fun parseResponse(content: String?, fromCache: Boolean, fromNet: Boolean): TemplateResource {
        val response = super.parseResponse(content, fromCache, true)
        if (response.state == TemplateResource.State.EMPTY) {
            return TemplateResource.error()
        }
        return response
    }

    override fun setOptionalVariableParams(variableParams: JSONObject?) {
        val variableParams = variableParams ?: JSONObject()
        variableParams.apply {
            put("feedChannel", feedChannel)
            put("feedTagId", feedTagId)
            put("feedTagName", feedTagName)
            super.setOptionalVariableParams(variableParams)
        }
    }
}
