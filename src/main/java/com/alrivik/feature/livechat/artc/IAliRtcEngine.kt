package com.alrivik.feature.livechat.artc

import android.content.Context
import android.media.Image

/**
 * The RTC engine of the live chat's artc transport (the "artcsdk" module, see ArtcEngineLoader):
 * joins a channel, and publishes the microphone, pushed audio and camera frames to it.
 */
interface IAliRtcEngine {
    fun init(context: Context, cmsConfig: AILiveArtcVideoCmsConfig)

    fun joinChannel(
        token: String,
        channelId: String,
        useInternalGslb: Boolean,
        joinChannelCallback: AISyroRoJoinChannelCallback
    )

    fun switchMicrophone(open: Boolean)

    fun enablePublishLocalVideo(publish: Boolean)

    fun pushAudio(audioBytes: ByteArray, offsetInFrames: Boolean)

    fun pushVideo(image: Image?, rotateDegree: Int)

    fun release()
}
