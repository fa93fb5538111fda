package subtitle3

import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest.GuestSession
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleDisplayMode
import kotlinx.serialization.json.JsonObject

/**
 * The realtime (ASR) subtitle service of the cloud player: the parameters the player's add-subtitle
 * request carries, and the report of the source language recognised for a target.
 */
interface RealtimeSubtitleService {

    fun buildRequestParams(
        subtitleId: String,
        fid: String,
        sourceLanguage: String,
        translateLanguage: String,
        displayMode: RealtimeSubtitleDisplayMode,
        shareInfo: GuestSession?
    ): JsonObject

    suspend fun reportEvent(subtitleId: String, sourceLanguage: String)
}
