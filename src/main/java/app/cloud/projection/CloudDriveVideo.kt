/*
 * Holds one projection video as read from a response, with value equality and hashing over
 * apiVersion and every mutable field.
 */
package app.cloud.projection

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ApiVersion

class CloudDriveVideo(val apiVersion: ApiVersion) {
    var resolution: String = ""
    var url: String = ""
    var transStatus: String = ""
    var duration: Long = 0
    var size: Long = 0
    var format: String = ""
    var width: Int = 0
    var height: Int = 0
    var bitrate: Float = 0f
    var codec: String = ""
    var fps: Float = 0f
    var hlsType: String = ""
    var audioBitrate: Float = 0f
    var audioChannels: Int = 0
    var audioDuration: Long = 0
    var audioCodec: String = ""
    var accessable = false

    /**
     * The match ignores case, so TRANSCODING and Fail both count; an empty status counts as
     * neither.
     */
    fun isTranscodingOrFailed(): Boolean {
        return transStatus.equals("transcoding", ignoreCase = true) || transStatus.equals(
            "fail", ignoreCase = true
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudDriveVideo) return false

        // Both sides build the same ordered list, and boxed Float equality treats NaN as equal to
        // NaN, so two videos that both lack a bitrate still compare equal.
        return fields() == other.fields()
    }

    override fun hashCode(): Int {
        return fields().hashCode()
    }

    /**
     * A field added to the class must also be added here, or equals and hashCode will ignore it.
     */
    private fun fields(): List<Any?> = listOf(
        apiVersion, resolution, url, transStatus, duration, size, format, width, height,
        bitrate, codec, fps, hlsType, audioBitrate, audioChannels, audioDuration, audioCodec, accessable
    )

    /**
     * apiVersion, audioChannels and audioDuration are left out of this text.
     */
    override fun toString(): String {
        return "res:$resolution url:$url trans:$transStatus hls:$hlsType codec:$codec w:$width h:$height fps:$fps bitrate:$bitrate format:$format size:$size dur:$duration audio_codec:$audioCodec audio_bitrate:$audioBitrate accessable:$accessable"
    }
}
