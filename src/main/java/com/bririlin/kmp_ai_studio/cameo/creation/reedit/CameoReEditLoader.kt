/*
 * Loads the data needed to re-edit a cameo asset and writes it into the passed SpaceItemContent's
 * extra.params. fetch takes one of two branches depending on isRemake. The remake branch resolves
 * the source template. The other branch resolves the source cameo profiles. Both branches use
 * getAssetsDetail to fill in missing ids from the user's space list. prefetch runs the same work
 * and ignores the outcome.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.reedit

import app.account2.AccountServiceImpl as AccountService
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.cameo.http.CachedCameoDataAPI
import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import com.bririlin.kmp_ai_studio.cameo.http.LorvaRelBuilder
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import kotlinx.coroutines.launch
import cameo.http.data.ProfileItem

/**
 * 二转数据加载器 — 统一负责二转所需的 spaceItem 拉取 / source profile 预解析。
 */
object CameoReEditLoader {

    /**
     * 根据 recordId 从 space 列表中查找 spaceItem（recordId 强匹配）。
     */
    suspend fun getAssetsDetail(recordId: String?): SpaceItemContent? {
        // Returns null without a network call when the id is null or empty, or when no user is
        // logged in.
        if (recordId.isNullOrEmpty()) return null
        if (!AccountService.isLoggedIn()) return null
        // A null uid is sent as an empty string, and only the cameo_video subtype is queried.
        val res = AIStudioDataAPI.querySpaceList(
            uid = AccountService.getUid() ?: "",
            assetSubType = "cameo_video",
            recordId = recordId
        )
        // Even with the recordId filter sent, the first entry whose content recordId matches
        // exactly is returned, or null if none matches.
        val list = res.data?.list ?: return null
        // recordId 强匹配
        return list.find { it.content?.recordId == recordId }?.content
    }

    /**
     * 拉取二转所需数据：一转或 remake 的 source cameo profile 或 template，并填入 SpaceItemContent 的 extra.params。
     * 完成后在协程作用域中回调 [callback]，传入 true 表示成功。
     */
    fun fetch(spaceItemContent: SpaceItemContent?, callback: (Boolean) -> Unit) {
        // In this case the callback runs synchronously on the caller's thread. In every other case
        // it runs inside the launched coroutine.
        if (spaceItemContent == null || spaceItemContent.extra?.isCameo != true) {
            callback.invoke(false)
            return
        }
        AppContextProvider.appScope().launch {
            var loaded = false
            if (spaceItemContent.extra?.isRemake == true) {
                // remake：拉取 Cameo 模板，并写入缓存
                if (spaceItemContent.extra?.params?.sourceTemplateId.isNullOrEmpty()) {
                    val spaceItem = getAssetsDetail(spaceItemContent.recordId) ?: run {
                        callback.invoke(false)
                        return@launch
                    }
                    // Both id and name are copied. If the found item lacks them too, they become
                    // null and the query sends an empty id.
                    spaceItemContent.extra?.params?.sourceTemplateId = spaceItem.extra?.params?.sourceTemplateId
                    spaceItemContent.extra?.params?.sourceTemplateName = spaceItem.extra?.params?.sourceTemplateName
                }
                val balTemplateRes = AIStudioDataAPI.queryTemplates(
                    templateIds = listOf(spaceItemContent.extra?.params?.sourceTemplateId ?: ""),
                    needExclusive = false
                )
                // Success needs both isSuccess and a non-empty template list. Only the first
                // template is used, and otherwise loaded stays false.
                if (balTemplateRes.isSuccess && !balTemplateRes.data?.templates.isNullOrEmpty()) {
                    val tpl = balTemplateRes.data!!.templates.first()
                    spaceItemContent.extra?.params?.sourceTemplateData = tpl
                    // Prompts are cached under the template's sourceRecordId, not this item's
                    // recordId.
                    CachedCameoDataAPI.cacheRecommendPrompts(
                        recordId = tpl.sourceRecordId,
                        prompt = LorvaRelBuilder.resolvePrompt(null, tpl),
                        actLabel = tpl.actLabel
                    )
                    loaded = true
                }
            } else {
                // 一转：拉取 Cameo profiles
                if (spaceItemContent.extra?.params?.sourceCameoProfiles.isNullOrEmpty()) {
                    val balSpaceItem = getAssetsDetail(spaceItemContent.recordId) ?: run {
                        callback.invoke(false)
                        return@launch
                    }
                    spaceItemContent.extra?.params?.sourceCameoProfiles = balSpaceItem.extra?.params?.sourceCameoProfiles
                    // An empty profile list after the lookup counts as success. The data is set to
                    // an empty list and the batch query is skipped.
                    if (spaceItemContent.extra?.params?.sourceCameoProfiles.isNullOrEmpty()) {
                        spaceItemContent.extra?.params?.sourceCameoProfilesData = emptyList()
                        callback.invoke(true)
                        return@launch
                    }
                }
                val balResponse = CameoDataAPI.batchQueryProfiles(spaceItemContent.extra?.params?.sourceCameoProfiles)
                if (balResponse.isSuccess) {
                    val balResList = mutableListOf<ProfileItem>()
                    // The output keeps the order of sourceCameoProfiles. For example, if ids A and
                    // B are requested and only A comes back, B becomes a placeholder built from
                    // the stored item with status 1.
                    spaceItemContent.extra?.params?.sourceCameoProfiles?.forEach { item ->
                        val balProfile = balResponse.data?.profiles?.find { it.cameoProfileId == item.cameoProfileId }
                        if (balProfile != null) {
                            balResList.add(balProfile)
                        } else {
                            balResList.add(
                                ProfileItem(
                                    uid = item.authorId,
                                    cameoProfileId = item.cameoProfileId,
                                    nickName = item.nickName,
                                    profileType = item.profileType,
                                    status = 1
                                )
                            )
                        }
                    }
                    // When the batch query fails, the existing profile data is left untouched and
                    // false is reported.
                    spaceItemContent.extra?.params?.sourceCameoProfilesData = balResList
                    loaded = true
                }
            }
            callback.invoke(loaded)
        }
    }

    /**
     * 预解析二转所需数据，结果不回传。
     */
    fun prefetch(spaceItemContent: SpaceItemContent?) {
        // This coroutine only calls fetch, which launches its own coroutine, and the empty
        // callback discards the result.
        AppContextProvider.appScope().launch {
            fetch(spaceItemContent) { }
        }
    }
}
