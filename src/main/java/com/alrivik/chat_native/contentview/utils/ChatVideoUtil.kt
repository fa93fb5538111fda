/*
 * Stops all chat speech sessions, then opens a video player for the item.
 */
package com.alrivik.chat_native.contentview.utils

import app.bridge2.AiOfficeManagerProvider
import com.bririlin.kmp.base.tts.ChatTTSManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ChatVideoUtil {
    fun openVideoPlayer(videoItem: VideoItem) {
        // The stop runs in a coroutine, so opening the video does not wait for it.
        MainScope().launch {
            ChatTTSManager.stopAllSessions()
        }
        AiOfficeManagerProvider.Companion.getInstance().openVideo(videoItem.toJson())
    }
}
