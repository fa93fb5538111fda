// Stand-in for the host app's voice assistant entry (voiceassist.VoiceAssistantHost), which lives
// outside this build: it would open the voice assistant panel over the chat page. No voice
// assistant is in this build, so the call is logged and nothing opens.
package voiceassist

import android.util.Log

class VoiceAssistantHost private constructor() {

    /**
     * Opens the voice assistant for [from] (the calling page), for the agent [agentId], with the
     * panel lifted by [keyboardHeight] px; [agentType] are the agent's types, [fixImeShow] keeps
     * the keyboard from flashing when the panel closes.
     */
    fun callEvoVoiceAssistant(
        from: Int,
        agentId: String?,
        keyboardHeight: Int,
        agentType: List<String>?,
        fixImeShow: Boolean = false
    ) {
        Log.i(TAG, "no voice assistant in this build: from=$from agent=$agentId")
    }

    companion object {
        private const val TAG = "VoiceAssistantHost"
        private val INSTANCE = VoiceAssistantHost()

        @JvmStatic
        fun host(): VoiceAssistantHost = INSTANCE
    }
}
