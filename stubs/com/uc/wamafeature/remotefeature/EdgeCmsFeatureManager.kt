/*
 * Stand-in for the on-device AI feature SDK (com.uc.wamafeature), which no public registry
 * serves: the player config that the edge service gives for a kind of video content. The content
 * kind is the "web_video_content_type" extra of the play data; its config is the edge feature
 * "content_config_<kind>".
 */
package com.uc.wamafeature.remotefeature

import com.alrivik.feature.video.player.PlayerCallBackData

class EdgeCmsFeatureManager private constructor() {
    private fun contentType(data: PlayerCallBackData?): String? =
        data?.getExtras()?.get("web_video_content_type") as? String

    fun isContentConfigEnabled(data: PlayerCallBackData?): Boolean = !getContentConfig(data).isNullOrEmpty()

    fun getContentConfig(data: PlayerCallBackData?): String? {
        val type = contentType(data) ?: return null
        return RemoteFeatureManager.getFeature("content_config_$type")
    }

    companion object {
        val instance: EdgeCmsFeatureManager by lazy { EdgeCmsFeatureManager() }
    }
}
