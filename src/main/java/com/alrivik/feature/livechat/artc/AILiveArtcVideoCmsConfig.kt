/*
 * Holds the video settings read as CMS business data: width, height, frame rate and bitrate,
 * defaulting to 640x480 at 15 fps with bitrate 1024.
 */
package com.alrivik.feature.livechat.artc

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class AILiveArtcVideoCmsConfig : BaseCMSBizData() {
    var width: Int = 640
    var height: Int = 480
    var frameRate = 15
    var bitrate: Int = 1024
    override fun toString(): String {
        return "AILiveArtcVideoCmsConfig(width=$width, height=$height, frameRate=$frameRate, bitrate=$bitrate)"
    }
}
