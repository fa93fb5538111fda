/*
 * Turns player progress and state changes into events on the JavaScript bridge, each carrying this
 * sender's contextId so the page can tell audio contexts apart. dispatchPlayState maps each
 * handled state to one event, and on completion it first calls dispatchTimeUpdate; both build
 * their payloads from createEventData.
 */
package belnonor

import com.uc.base.jssdk.JsSdkBridge
import com.alrivik.webcore.audio.player.internal.AudioPlayer
import com.alrivik.webcore.audio.player.internal.entity.AudioPlayState
import org.json.JSONObject

class AudioContextEventSender(private val contextId: String) {
    /**
     * Builds a fresh object for every event, so fields added by one dispatch never appear in
     * another.
     */
    private fun createEventData(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("contextId", contextId)
        return jsonObject
    }

    fun dispatchTimeUpdate(currentPos: Int, duration: Int) {
        // dispatch to JavaScript
        val jsonObject = createEventData()
        // Values are divided by 1000 as floats, so 2500 and 60000 are sent as 2.5 and 60.0.
        jsonObject.put("currentTime", currentPos / 1000F)
        jsonObject.put("duration", duration/ 1000F)
        JsSdkBridge.getInstance().dispatchEvent("QKEVT_AudioContext_TimeUpdate", jsonObject)
    }


    fun dispatchPlayState(
        player: AudioPlayer,
        newState: AudioPlayState
    ) {

        // dispatch to JavaScript
        when (newState) {
            AudioPlayState.PLAYING -> {
                JsSdkBridge.getInstance().dispatchEvent("QKEVT_AudioContext_Play", createEventData())
            }
            AudioPlayState.PAUSED -> {
                JsSdkBridge.getInstance().dispatchEvent("QKEVT_AudioContext_Pause", createEventData())
            }
            AudioPlayState.COMPLETED -> {
                // Reports currentTime equal to duration just before Ended, so the page's last time
                // update shows the end of the track.
                dispatchTimeUpdate(player.duration, player.duration)
                JsSdkBridge.getInstance().dispatchEvent("QKEVT_AudioContext_Ended", createEventData())
            }
            AudioPlayState.PREPARED -> {
                // dispatch to JavaScript
                val jsonObject = createEventData()
                // Float division keeps the fraction, so 1234 becomes 1.234.
                jsonObject.put("duration", player.duration.toFloat() / 1000)
                JsSdkBridge.getInstance().dispatchEvent("QKEVT_AudioContext_LoadedMetadata", jsonObject)
            }
            AudioPlayState.BUFFERING -> {
                JsSdkBridge.getInstance().dispatchEvent("QKEVT_AudioContext_Waiting", createEventData())
            }
            else -> {

            }
        }
    }
}
