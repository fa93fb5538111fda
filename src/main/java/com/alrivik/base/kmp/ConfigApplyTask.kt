package com.alrivik.base.kmp

import com.MelvaLor.Apollo.MediaPlayer
import com.bririlin.kmp.kmp_clouddrive.video.VideoPlaybackInfo
import org.json.JSONObject

/**
 * Applies a config handed to the video service ([VideoPlaybackInfo.setConfig]) as the player
 * engine's global options, the ones [VideoPlaybackInfo.getGlobalOption] reads back: each key is
 * set to its value as text, and a null value clears the option.
 */
class ConfigApplyTask(private val host: VideoPlaybackInfo, private val config: JSONObject) : Runnable {
    override fun run() {
        for (key in config.keys()) {
            val value = config.opt(key)
            MediaPlayer.setGlobalOption(key, if (value == null || value == JSONObject.NULL) null else value.toString())
        }
    }
}
