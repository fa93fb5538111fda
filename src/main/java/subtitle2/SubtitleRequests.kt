/*
 * Builds PlayerIntent.SetApolloOption requests to add, select or turn off subtitles, or to pass a
 * raw apollo string. Each request is a fixed option key with a string value.
 */
package subtitle2

import com.bririlin.kmp.base.kmp_base.mvi.Action
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent

import kotlinx.serialization.json.JsonObject

object SubtitleRequests {

    /**
     * The ASR config is sent as its JSON text, and finishAction, when given, travels with the
     * intent.
     */
    fun createAddSubtitle(
        asrConfig: JsonObject,
        finishAction: Action<CloudPlayerItemState>? = null
    ): PlayerIntent.SetApolloOption {
        return PlayerIntent.SetApolloOption(
            key = "rw.instance.add_subtitle",
            value = asrConfig.toString(),
            finishAction = finishAction
        )
    }

    /**
     * Turning subtitles off uses the select key with the index -1.
     */
    fun createSelectOff(): PlayerIntent.SetApolloOption {
        return PlayerIntent.SetApolloOption(
            key = "rw.instance.select_subtitle",
            value = "-1"
        )
    }

    /**
     * The index is passed through unchecked as the option value.
     */
    fun createSelectSubtitle(index: String): PlayerIntent.SetApolloOption {
        return PlayerIntent.SetApolloOption(
            key = "rw.instance.select_subtitle",
            value = index
        )
    }

    fun createApolloRequest(apolloStr: String): PlayerIntent.SetApolloOption {
        return PlayerIntent.SetApolloOption(
            key = "rw.instance.apollo_str",
            value = apolloStr
        )
    }
}
