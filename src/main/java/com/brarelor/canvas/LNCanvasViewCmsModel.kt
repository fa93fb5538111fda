package com.brarelor.canvas


/**
 * The resources of the canvas's loading views, as set by CMS with local defaults: the image of
 * the loading mask, the lottie shown while a result is generated, and the lottie shown while the
 * editor opens (locally, or from a url that CMS may give).
 * The values for which the tree names no remote key stay at their defaults.
 */
object LNCanvasViewCmsModel {


    private const val DEFAULT_IMAGE_RES = "ai_studio_canvas_loading_mask.png"
    private const val DEFAULT_LOTTIE_RES = "lottie/ai_studio/waiting/loading/data.json"
    private const val DEFAULT_ENTER_LOTTIE_RES = "lottie/ai_studio/waiting/enter/data.json"

    fun getImageRes(): String = DEFAULT_IMAGE_RES

    fun getLottieRes(): String = DEFAULT_LOTTIE_RES

    fun getEnterLottieRes(): String =
        DEFAULT_ENTER_LOTTIE_RES

    /** The url of the opening lottie set by CMS, or "" when none is set. Reads the stored value. */
    fun getEnterLottieResSync(): String = ""
}
