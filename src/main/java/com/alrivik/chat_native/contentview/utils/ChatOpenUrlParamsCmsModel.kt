package com.alrivik.chat_native.contentview.utils

import androidx.annotation.Keep
import cmsconfig.CmsConfigLoader
import com.google.gson.annotations.SerializedName
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * Extra parameters for web pages the chat opens, configured per scene in CMS: the url params are
 * appended to the page url and the webview params tune the webview.
 */
object ChatOpenUrlParamsCmsModel {

    /** The places the chat opens a page from; sceneName is the key of the CMS entry. */
    enum class SCENE(@get:JvmName("sceneNameValue") val sceneName: String) {
        TAB_MORE("tab_more"),
        SIMILAR_IMAGE("similar_image"),
        MELTABEX_FILE("meltabex_file"),
        FILE_CARD("file_card"),
        SHOP_MORE("shop_more"),
        MARKDOWN_WEB("markdown_web"),
        EXPORT_FILE("export_file");

        fun getSceneName(): String = sceneName
    }

    @Keep
    data class Param(
        @SerializedName("key")
        @get:JvmName("keyValue")
        var key: String? = "",
        @SerializedName("value")
        @get:JvmName("valueValue")
        var value: String? = "",
    ) {
        fun getKey(): String? = key
        fun getValue(): String? = value
    }

    @Keep
    data class SceneConfig(
        @SerializedName("scene")
        var scene: String? = null,
        @SerializedName("url_params")
        var urlParams: List<Param>? = null,
        @SerializedName("webview_params")
        var webViewParams: List<Param>? = null,
    ) : BaseCMSBizData()

    private val configStore = CmsConfigLoader<SceneConfig>(
        "chat_open_url_params_config",
        true,
        SceneConfig::class.java
    )

    /** The first CMS entry for the scene, or null when there is none (or no scene). */
    private fun findScene(scene: String?): SceneConfig? {
        if (scene.isNullOrEmpty()) return null
        val config = configStore.getData() ?: return null
        return config.bizDataList?.firstOrNull { it.scene == scene }
    }

    /** The params to append to the url of a page opened from the scene. */
    @JvmStatic
    fun getUrlParams(scene: String?): List<Param>? = findScene(scene)?.urlParams

    /** The webview settings of a page opened from the scene. */
    @JvmStatic
    fun getWebViewParams(scene: String?): List<Param>? = findScene(scene)?.webViewParams
}
