package voice.asr

import app.speech.VoiceSearchTiming
import com.alrivik.feature.qkasr.AsrEventCallback
import com.alrivik.feature.qkasr.QkASRConstants.ASREvent
import org.json.JSONObject

/**
 * The second event callback [model] registers with the recognition manager: it marks the start of
 * each recognition session, from which [AssetBatchRunnable] reports the cost.
 */
internal class BackupActionIconClickListener(private val model: QuarkAsrModel) : AsrEventCallback {
    override fun onASREvent(tag: String?, event: ASREvent?, error: JSONObject?, param: HashMap<String, Any>?) {
        if (event == ASREvent.EVENT_P2T_START || event == ASREvent.EVENT_VAD_START) {
            VoiceSearchTiming.markAsrStart()
        }
    }
}
