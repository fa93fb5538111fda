package voice.asr

import app.speech.VoiceSearchTiming

/**
 * Run off the main thread when a push-to-talk session of [QuarkAsrModel] ends with its result:
 * reports the recognition cost since the session start [BackupActionIconClickListener] marked.
 */
internal class AssetBatchRunnable : Runnable {
    override fun run() {
        VoiceSearchTiming.reportAsrCost()
    }
}
