// Stand-in for the host app's voice input service holder (services.VoiceServiceHolder), which lives
// outside this build: it would open the host's voice input dialog over the chat page. No voice
// service is in this build, so the call is logged and no dialog opens.
package services

import android.util.Log

class VoiceServiceHolder private constructor() {

    /**
     * Opens the voice input dialog of kind [type] for the speech-recognition business [asrBizId],
     * started from [source], for the agent [agentId] (null outside an agent chat).
     */
    fun showVoiceDialog(type: Int, asrBizId: String?, source: String?, agentId: String?) {
        Log.i(TAG, "no voice service in this build: type=$type asr=$asrBizId source=$source agent=$agentId")
    }

    companion object {
        private const val TAG = "VoiceServiceHolder"
        private val INSTANCE = VoiceServiceHolder()

        @JvmStatic
        fun get(): VoiceServiceHolder = INSTANCE
    }
}
