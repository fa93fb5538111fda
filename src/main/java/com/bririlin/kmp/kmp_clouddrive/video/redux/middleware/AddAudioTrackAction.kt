/*
 * Asks the player to attach an extra audio track. The track URL, the current item's fid, request
 * headers built from the server cookie and a cache key are packed into one JSON string and sent as
 * a player option effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * 添加音轨中间件
 */
class AddAudioTrackAction(private val audioUrl: String) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val url = audioUrl
        // The cookie comes from the current play info; when there is no play info, an empty cookie
        // is passed to getOptionsFor.
        val cookie = store.stateFlow.value.playInfo?.serverCookie ?: ""
        val headers = VideoServiceDelegate.instance.getOptionsFor(cookie)
        val jsonStr = buildJsonObject {
            put("audio_url", url)
            put("audio_id", store.stateFlow.value.fid)
            put("audio_headers", buildJsonObject {
                // Each entry returned by getOptionsFor becomes one field of the nested
                // audio_headers object.
                headers.forEach {
                    put(it.key, it.value)
                }
            })
            put("audio_cache_key", VideoServiceDelegate.instance.getCacheKey(url))
        }.toString()
        // Nothing is dispatched to the state here; the store only emits the effect, with the JSON
        // string as the option's value.
        store.emitEffect(
            PlayerIntent.SetApolloOption(
                key = "rw.instance.add_audio_track",
                value = jsonStr,
            )
        )
    }
}
