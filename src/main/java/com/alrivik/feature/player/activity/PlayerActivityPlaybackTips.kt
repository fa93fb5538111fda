package com.alrivik.feature.player.activity

import app.videoplayer.PlayerEventDispatcher
import com.uc.base.jssdk.DispatchType
import com.uc.base.jssdk.JsBridgeDispatcher
import com.uc.sdk.cms.CMSService
import org.json.JSONObject

/**
 * The player's activity tips when the CMS content that an activity entry names (its content key)
 * changes: the activity page hears of the new content, and the player's tips are drawn again.
 */
object PlayerActivityPlaybackTips {
    private const val EVENT_NAME = "QKEVT_PlayerActivityPlayback"

    /** Called on the main looper after the content under [key] changed. */
    fun refresh(key: String) {
        val payload = JSONObject().apply {
            put("eventType", "CONTENT_CHANGED")
            put("contentKey", key)
            put("timestamp", System.currentTimeMillis())
            // The content is sent as the CMS holds it now; an empty entry sends no content.
            CMSService.getInstance().getDataConfigJson(key)?.let { json ->
                runCatching { JSONObject(json) }.getOrNull()?.let { put("content", it) }
            }
        }
        // A failed dispatch must not stop the tips from being refreshed.
        runCatching {
            JsBridgeDispatcher.getInstance().dispatchEvent(DispatchType.APP_WORKER, EVENT_NAME, payload)
        }
        PlayerEventDispatcher.getInstance().refreshTips()
    }
}
