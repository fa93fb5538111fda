/*
 * Classifies create-template records and scene strings for the create feature. Most scene checks
 * read a comma-separated list from CMSService by key and test whether the scene is an exact
 * member; isTextToImageScene and isLocalImageEditScene use lists written in the code instead.
 * isValidCreateTemplate combines these checks: it requires a non-empty id and one of six
 * generation types, and when the record carries a scene, that scene must belong to the list for
 * its type. isEditContentEnabled reads a flag that getDefaultCreateType turns into a default type
 * string. Nothing here can change between calls, and each check reads the config again.
 */
package com.bririlin.kmp_ai_studio.create

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

/**
 * 创作模板与场景判断
 */
object CreateSceneChecker {

    /**
     * Returns true only for a record with a non-empty id, an allowed type and, if the scene is
     * non-empty, a scene in that type's list. For example, with the built-in lists, type
     * PIC_TO_VIDEO with scene txt_to_video passes, while TEXT_TO_PIC with play_i2v fails.
     */
    fun isValidCreateTemplate(data: ASHomeGalbeTixData?): Boolean {
        if (data == null) return false
        if (data.id.isNullOrEmpty()) return false
        if (data.type == "NOTE") return false

        if (data.type == "TEXT_TO_PIC"
            || data.type == "PIC_TO_PIC"
            || data.type == "TEXT_TO_VIDEO"
            || data.type == "PIC_TO_VIDEO"
            || data.type == "PLAYFUL_VIDEO"
            || data.type == "AE_VIDEO"
        ) {
            // pass
        } else {
            return false
        }
        // A null or empty scene skips the scene check and leaves valid true, so such records are
        // accepted on their type alone.
        var valid = true
        if (data.scene?.isNotEmpty() == true) {
            valid = when (data.type) {
                "TEXT_TO_PIC",
                "PIC_TO_PIC" -> isAiImageScene(data.scene)
                "TEXT_TO_VIDEO",
                "PIC_TO_VIDEO" -> isMivoViaScene(data.scene)
                "AE_VIDEO",
                "PLAYFUL_VIDEO" -> isAiEffectScene(data.scene)
                else ->  false
            }
        }
        if (!valid) {
            return false
        }
        return true
    }

    /**
     * 是否支持编辑
     */
    fun isEditContentEnabled(): Boolean {
        // Only the exact string "1" enables editing; any other value, such as "0" or "true",
        // disables it.
        return CMSService.getParamConfig("cms_as_create_req_edit_content", "1") == "1"
    }

    /**
     * 默认创作类型
     */
    fun getDefaultCreateType(): String {
        return if (isEditContentEnabled()) {
            "ALL"
        } else {
            "TEXT_TO_IMG"
        }
    }

    /**
     * Returned as the raw comma-separated string; isCreateScene does the splitting.
     */
    fun getScenesConfig(): String? {
        return CMSService.getParamConfig("cms_as_create_scenes_req_v2", "txt_to_image,image_to_image,mj_txt_to_image,mj_image_to_image,qwen_txt_to_image,qwen_image_to_image,txt_image_to_video,txt_to_video,first_frame_image_to_video,frame_image_to_video,wan2_txt_to_video,wan2_first_frame_to_video,wan22_flash_first_frame_itv,wan22_flash_frame_itv,wan25_txt_to_video,wan25_first_frame_itv,pag_video_image,txt_image_to_special_effects,play_i2v")
    }

    /**
     * 是否为编辑器场景
     */
    fun isEditorScene(scene: String?): Boolean {
        val scenes = CMSService.getParamConfig("cms_as_create_ai_editor_scenes", "editor_generate")
        // Entries are compared exactly and case-sensitively after splitting on commas, so spaces
        // around a comma stay part of an entry. A null or empty scene, or a null config value,
        // gives false.
        if (scene != null && scene.isNotEmpty() && scenes != null) {
            val res = scenes.split(",")
            return res.contains(scene)
        }
        return false
    }

    /**
     * 是否为AI特效（动效）场景
     */
    fun isAiEffectScene(scene: String?): Boolean {
        val scenes = CMSService.getParamConfig("cms_as_create_ai_effect_scenes", "pag_video_image,txt_image_to_special_effects,play_i2v")
        if (scene != null && scene.isNotEmpty() && scenes != null) {
            val res = scenes.split(",")
            return res.contains(scene)
        }
        return false
    }

    /**
     * 是否为AI图片生成或编辑场景
     */
    fun isAiImageScene(scene: String?): Boolean {
        val scenes = CMSService.getParamConfig("cms_as_create_ai_image_scenes", "txt_to_image,image_to_image,mj_txt_to_image,mj_image_to_image,qwen_txt_to_image,qwen_image_to_image")
        if (scene != null && scene.isNotEmpty() && scenes != null) {
            val res = scenes.split(",")
            return res.contains(scene)
        }
        return false
    }

    /**
     * 是否为文生图或视频生成场景
     */
    fun isTextToImageScene(scene: String?): Boolean {
        if (scene != null && scene.isNotEmpty()) {
            // This list is fixed in code, so no config key can change which scenes match.
            val res = "txt_to_image,txt_image_to_video,frame_image_to_video,first_frame_image_to_video,txt_to_video".split(",")
            return res.contains(scene)
        }
        return false
    }

    /**
     * 是否为AI视频生成场景
     */
    fun isMivoViaScene(scene: String?): Boolean {
        // The built-in list here has wan26 scenes that the built-in list in getScenesConfig does
        // not have.
        val scenes = CMSService.getParamConfig("cms_as_create_ai_video_scenes", "txt_image_to_video,txt_to_video,first_frame_image_to_video,frame_image_to_video,wan2_txt_to_video,wan2_first_frame_to_video,wan22_flash_first_frame_itv,wan22_flash_frame_itv,wan25_txt_to_video,wan25_first_frame_itv,wan26_txt_to_video,wan26_image_to_video")
        if (scene != null && scene.isNotEmpty() && scenes != null) {
            val res = scenes.split(",")
            return res.contains(scene)
        }
        return false
    }

    /**
     * Whether the scene is one of the create scenes requested for the create list
     * ([getScenesConfig]).
     */
    fun isCreateScene(scene: String?): Boolean {
        val scenes = getScenesConfig()
        if (scene != null && scene.isNotEmpty() && scenes != null) {
            return scenes.split(",").contains(scene)
        }
        return false
    }

    /**
     * The tree names no config key nor scene names for digital avatar scenes, so their list stays
     * empty and no scene is one.
     */
    private val digitalAvatarScenes: List<String> = emptyList()

    fun isDigitalAvatarScene(scene: String?): Boolean {
        return scene != null && scene.isNotEmpty() && digitalAvatarScenes.contains(scene)
    }

    /**
     * 是否是本地图片编辑场景
     */
    fun isLocalImageEditScene(scene: String?): Boolean {
        // A single fixed name is split into a one-element list, so only "local_image_edit"
        // matches.
        if (scene == null || scene.isEmpty()) return false
        val scenes = "local_image_edit"
        return scenes.split(",").contains(scene)
    }
}
