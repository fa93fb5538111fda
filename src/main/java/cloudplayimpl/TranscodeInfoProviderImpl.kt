package cloudplayimpl

import video.cloud.TranscodeInfo
import video.cloud.TranscodeInfoProvider

/**
 * The host's [TranscodeInfoProvider]. The host runs no transcode of its own, so the info it gives
 * says none: scale, progress and status all 0.
 */
class TranscodeInfoProviderImpl : TranscodeInfoProvider {

    override fun getTranscodeInfo(): TranscodeInfo = NoTranscode

    private object NoTranscode : TranscodeInfo {
        override fun getScale(): Int = 0

        override fun getProgress(): Int = 0

        override fun getStatus(): Int = 0
    }
}
