/*
 * Builds the list of AI tool entries for a given business id by clearing one shared mutable list
 * and appending preconfigured AiToolItem objects in a fixed order. Each private add helper fills
 * one entry: key, scene, icon and title, plus type-specific data such as panel height, input hint
 * or CMS key for "title_content" items, or a deeplink for "router" and "deeplink" items. A
 * guidePage flag picks between two deeplink variants for several tools. preloadIcons works on
 * whatever the latest getToolItems call left in the list, so getToolItems must run first.
 */
package app.chat.aitool3

import app.chat.config.AiChatConfig
import app.chat.prefs.AdaptedSdkCachedSP
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.ui.resource.ResourceUtil

object AiToolRegistry {
    /**
     * One list is shared by every call; getToolItems clears and refills it and returns this same
     * instance, so a list a caller obtained earlier changes on the next call.
     */
    private val toolItems = mutableListOf<AiToolItem>()

    private fun addTranslateItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.TRANSLATE.value
                iconRes = "ai_chat_translate.png"
                aiToolItemType = "title_content"
                defaultInputHint = "输入你要翻译的文本"
                defaultViewHeight = 105
                title = "翻译"
                // Most items set aiToolScene to the same value as key; the write item is the
                // exception.
                aiToolScene = key
            },
        )
    }

    private fun addWriteItem() {
        toolItems.add(
            AiToolItem().apply {
                // Here key is a literal that differs from the scene value, so code matching on key
                // and code matching on aiToolScene see different strings for this tool.
                key = "chat_write"
                iconRes = "ai_chat_icon_write.png"
                aiToolItemType = "title_content"
                defaultViewHeight = 190
                title = "AI写作"
                // The panel content for this entry is named by a CMS key instead of being set
                // inline.
                panelContentCmsKey = "cms_search_page_ai_writer_category_config"
                aiToolScene = AiToolScene.AI_WRITE.value
            },
        )
    }

    private fun addRecordingItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_RECORDING.value
                iconRes = "ai_chat_recording.png"
                aiToolItemType = "router"
                title = "实时记录"
                aiToolScene = key
                // Router entries open an in-app page through the deeplink and require a signed-in
                // user first.
                isForceLogin = true
                deeplink = "chatapp://page/startRecording"
            },
        )
    }

    private fun addVideoCallItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_VIDEO_CALL.value
                iconRes = "ai_chat_video_call.png"
                title = "视频通话"
                aiToolScene = key
                aiToolItemType = "router"
                deeplink = "chatapp://page/video_chat"
                isForceLogin = true
            },
        )
    }

    /**
     * With guidePage true the entry is a "router" to a fixed in-app page; otherwise it is a
     * "deeplink" built from the configured live link with "&sync_chat=0" appended, e.g. a base of
     * "x?a=1" becomes "x?a=1&sync_chat=0", so the base is expected to already carry a query
     * string.
     */
    private fun addAudioCallItem(guidePage: Boolean) {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_CALL.value
                iconRes = "ai_chat_audio_call.png"
                title = "打电话"
                aiToolScene = key
                aiToolItemType = if (guidePage) "router" else "deeplink"
                deeplink = if (guidePage) {
                    "chatapp://page/voice_chat"
                } else {
                    "${AiChatConfig.getLiveDeeplink()}&sync_chat=0"
                }
                isForceLogin = true
            },
        )
    }

    private fun addImageEditItem(guidePage: Boolean) {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_RETOUCH.value
                this.iconRes = "ai_chat_xiutu.png"
                aiToolItemType = "deeplink"
                title = "AI修图"
                isForceLogin = true
                aiToolScene = key
                // guidePage selects one of two fixed portal links that differ only in their query
                // parameters.
                deeplink = if (guidePage) {
                    "http://www.app-portal.example?qwcontainer=qk&qk_biz=ai_studio&qk_module=generate_capsule&qk_params={\"enter_from\":\"qwen_chat_capsule_modify_image\"}"
                } else {
                    "http://www.app-portal.example?qk_biz=ai_studio&qk_module=generate_capsule&uc_biz_str=ai_studio&qk_params={\"enter_from\":\"image_edit\"}"
                }
            },
        )
    }

    private fun addPptItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_PPT.value
                iconRes = "chat_ai_page_ppt_icon.png"
                aiToolItemType = "title_content"
                defaultViewHeight = 170
                title = "PPT创作"
                panelContentCmsKey = "cms_search_page_ai_ppt_category_config"
                aiToolScene = key
                isForceLogin = true
            },
        )
    }

    private fun addImageItem(guidePage: Boolean) {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_PIC.value
                iconRes = "ai_chat_new_image.png"
                title = "AI生图"
                isForceLogin = true
                aiToolItemType = "deeplink"
                deeplink = if (guidePage) {
                    "http://www.app-portal.example?qwcontainer=qk&qk_biz=ai_studio&qk_module=muse_capsule&qk_params={\"enter_from\":\"pic_capsule\",\"tabId\":\"1\"}"
                } else {
                    "http://www.app-portal.example?qk_biz=ai_studio&qk_module=muse_capsule&uc_biz_str=ai_studio&qk_params={\"tabId\":\"1\",\"enter_from\":\"pic_capsule\"}"
                }
                aiToolScene = key
            },
        )
    }

    private fun addCorrectionItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_CORRECTION.value
                aiToolItemType = "deeplink"
                iconRes = "ai_chat_pigai.png"
                title = "作业批改"
                deeplink = "chatapp://page/voice_chat"
                aiToolScene = key
                isForceLogin = true
            },
        )
    }

    /**
     * No item type or deeplink is set, so both keep whatever defaults AiToolItem gives them.
     */
    private fun addAnswerItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_ANSWER.value
                iconRes = "ai_chat_paiti.png"
                title = "拍题答疑"
                isForceLogin = true
                aiToolScene = key
            },
        )
    }

    /**
     * A toggle-style entry: its initial selection is read from preferences each time the list is
     * rebuilt, and is false when nothing was stored.
     */
    private fun addDeepSearchItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_DS.value
                iconRes = "chat_ai_page_ds_icon.png"
                title = "深度思考"
                isSelectable = true
                isSelected = AdaptedSdkCachedSP.getBoolean("key_deep_search_selected", false)
                aiToolScene = key
            },
        )
    }

    private fun addDeepResearchItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.DRS.value
                iconRes = "ai_chat_drs.png"
                aiToolItemType = "title_content"
                defaultViewHeight = 45
                defaultInputHint = "输入你要研究的问题"
                title = "深度研究"
                isForceLogin = true
                aiToolScene = key
            },
        )
    }

    private fun addDocReaderItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.DOC_READER.value
                aiToolItemType = "title_content"
                iconRes = "ai_chat_file_read.png"
                title = "文档阅读"
                aiToolScene = key
                isForceLogin = true
            },
        )
    }

    /**
     * Resolves each icon once through ResourceUtil and discards the result; before the first
     * getToolItems call the list is empty and nothing loads.
     */
    fun preloadIcons() {
        toolItems.forEach { item ->
            ResourceUtil.getDrawable(item.iconRes)
        }
    }

    /**
     * "ai_chat_v2" yields 12 items built with guidePage false, "cloud_alvania" yields 2, and any
     * other id, empty included, yields 14 built with guidePage true; the order of the add calls is
     * the order of the returned list.
     */
    fun getToolItems(bizId: String): List<AiToolItem> {
        // Clearing first keeps repeated calls from piling up duplicate entries.
        toolItems.clear()
        if (bizId == "ai_chat_v2") {
            addDeepSearchItem()
            addAnswerItem()
            addVideoItem(false)
            addCorrectionItem()
            addImageItem(false)
            addPptItem()
            addImageEditItem(false)
            addWriteItem()
            addTranslateItem()
            addAudioCallItem(false)
            addDeepResearchItem()
            addDocReaderItem()
        } else if (bizId == "cloud_alvania") {
            addDeepSearchItem()
            addMyDriveItem()
        } else {
            addDeepSearchItem()
            addAnswerItem()
            addVideoItem(true)
            addCorrectionItem()
            addImageItem(true)
            addPptItem()
            addImageEditItem(true)
            addRecordingItem()
            addWriteItem()
            addTranslateItem()
            addAudioCallItem(true)
            addDeepResearchItem()
            addDocReaderItem()
            addVideoCallItem()
        }
        // Returns the internal list itself rather than a snapshot.
        return toolItems
    }

    private fun addVideoItem(guidePage: Boolean) {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_VIDEO.value
                iconRes = "ai_chat_new_video.png"
                aiToolItemType = "deeplink"
                title = "AI生视频"
                aiToolScene = key
                isForceLogin = true
                // The guide and non-guide links differ in their container and tab parameters.
                deeplink = if (guidePage) {
                    "http://www.app-portal.example?qwcontainer=qk&qk_biz=ai_studio&qk_module=muse_capsule&qk_params={\"enter_from\":\"video_capsule\",\"tabId\":\"31\"}"
                } else {
                    "http://www.app-portal.example?qk_biz=ai_studio&qk_module=muse_capsule&uc_biz_str=ai_studio&qk_params={\"tabId\":\"40\",\"enter_from\":\"video_capsule\"}"
                }
            },
        )
    }

    /**
     * Unlike the other entries, this one supplies separate icons for night mode and for the
     * selected state.
     */
    private fun addMyDriveItem() {
        toolItems.add(
            AiToolItem().apply {
                key = AiToolScene.AI_MINE_CLOUD_DRIVE.value
                iconRes = "ai_chat_clouddrive.png"
                iconNight = "ai_chat_clouddrive_night.png"
                iconResSelected = "ai_chat_clouddrive_selected.png"
                iconResNightSelected = "ai_chat_clouddrive_night_selected.png"
                title = "我的网盘"
                isSelectable = true
                // Its stored selection defaults to true, whereas deep thinking defaults to false.
                isSelected = AdaptedSdkCachedSP.getBoolean("key_cloud_alvania_selected", true)
                isForceLogin = true
                aiToolScene = key
            },
        )
    }
}
