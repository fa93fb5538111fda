package com.brarelor.canvas

import cms.CmsConfig

/**
 * The resources of the canvas's loading views, as set by CMS with local defaults: the image of
 * the loading mask, the lottie shown while a result is generated, and the lottie shown while the
 * editor opens (locally, or from a url that CMS may give).
 */
object LNCanvasViewCmsModel {

    private const val KEY_IMAGE_RES = "cms_ai_studio_canvas_loading_image"
    private const val KEY_LOTTIE_RES = "cms_ai_studio_canvas_loading_lottie"
    private const val KEY_ENTER_LOTTIE_RES = "cms_ai_studio_canvas_enter_lottie"
    private const val KEY_ENTER_LOTTIE_URL = "cms_ai_studio_canvas_enter_lottie_url"

    private const val DEFAULT_IMAGE_RES = "ai_studio_canvas_loading_mask.png"
    private const val DEFAULT_LOTTIE_RES = "lottie/ai_studio/waiting/loading/data.json"
    private const val DEFAULT_ENTER_LOTTIE_RES = "lottie/ai_studio/waiting/enter/data.json"

    fun getImageRes(): String = CmsConfig.getString(KEY_IMAGE_RES, DEFAULT_IMAGE_RES) ?: DEFAULT_IMAGE_RES

    fun getLottieRes(): String = CmsConfig.getString(KEY_LOTTIE_RES, DEFAULT_LOTTIE_RES) ?: DEFAULT_LOTTIE_RES

    fun getEnterLottieRes(): String =
        CmsConfig.getString(KEY_ENTER_LOTTIE_RES, DEFAULT_ENTER_LOTTIE_RES) ?: DEFAULT_ENTER_LOTTIE_RES

    /** The url of the opening lottie set by CMS, or "" when none is set. Reads the stored value. */
    fun getEnterLottieResSync(): String = CmsConfig.getString(KEY_ENTER_LOTTIE_URL, "") ?: ""
}
