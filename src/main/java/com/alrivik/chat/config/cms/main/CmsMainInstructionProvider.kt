/*
 * Looks up the instruction prompts for one scene from a CMS config loader and turns them into a
 * suggestion group for a business type. queryPrompt reads the loader's multi-data and picks the
 * first business entry whose scene matches. It converts each item to a UserPromptItem and rewrites
 * its day and night logo paths. Those paths point into bundled assets or into the downloaded image
 * pack folder, depending on where the data came from. It returns null when there is no data or no
 * matching scene.
 */
package com.alrivik.chat.config.cms.main

import android.text.TextUtils
import cmsconfig.CmsConfigLoader
import com.alrivik.chat_native.config.cms.main.CmsMainBizInstructionConfig
import com.alrivik.chat_native.config.cms.main.CmsMainBizInstructionData
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.URIType
import com.alrivik.chat.config.UrlUtils
import com.alrivik.chat.config.json.UserPrompt
import com.alrivik.chat.config.json.UserPromptItem
import com.alrivik.chat.input.instruction.SuggestionGroup
import adapter.converSuggestion

object CmsMainInstructionProvider {

    /**
     * Built on the first query and reused by every later call.
     */
    private val defaultConfig by lazy {
        CmsConfigLoader(
            "cms_ai_camera_default_instruction",
            true,
            CmsMainBizInstructionConfig::class.java
        )
    }

    /**
     * Mutates the given item in place and returns that same instance.
     */
    private fun applyLogoPaths(
        data: CMSMultiData<*>,
        item: UserPromptItem
    ): UserPromptItem {
        // Bundled data resolves logos under a fixed asset folder, while downloaded data resolves
        // them under the pack's save path.
        if (data.isInAssets) {
            item.logo = UrlUtils.buildUrl(
                URIType.ANDROID_ASSET.schemas[0],
                "cms_hardcode/cms_ai_camera_default_instruction/img_pack",
                item.logo
            )
            // The night logo is optional, so an empty value is left untouched rather than turned
            // into a bare folder path.
            if (!TextUtils.isEmpty(item.logoNight)) {
                item.logoNight = UrlUtils.buildUrl(
                    URIType.ANDROID_ASSET.schemas[0],
                    "cms_hardcode/cms_ai_camera_default_instruction/img_pack",
                    item.logoNight
                )
            }
        } else {
            item.logo = UrlUtils.buildUrl(URIType.STORAGE.schemas[0], data.imagePackSavePath, item.logo)
            if (!TextUtils.isEmpty(item.logoNight)) {
                item.logoNight = UrlUtils.buildUrl(
                    URIType.STORAGE.schemas[0],
                    data.imagePackSavePath,
                    item.logoNight
                )
            }
        }
        return item
    }

    private fun CmsMainBizInstructionData.toUserPromptItem(): UserPromptItem {
        return this.convert()
    }

    fun queryPrompt(
        scene: String,
        bizId: BizType,
    ): SuggestionGroup? {
        val data = defaultConfig.getMultiData() ?: return null
        // Only the first entry with a matching scene is used, and any later duplicates are
        // ignored.
        val bizData = data.bizDataList?.firstOrNull { it.scene == scene } ?: return null
        val userPrompt = UserPrompt()
        // If the entry has no items list, items stays null and the prompt is still converted.
        val items = bizData.items?.asSequence()?.map { it.toUserPromptItem() }?.map {
            applyLogoPaths(data, it)
        }?.toList()
        userPrompt.items = items
        return listOf(userPrompt).converSuggestion(bizId)
    }
}
