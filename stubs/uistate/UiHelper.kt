// Stand-in for the host app's voice UI state (uistate.UiHelper), which lives outside this build:
// it tells whether the host's voice assistant page is up and has taken over the touch. No voice
// assistant is in this build (see voiceassist.VoiceAssistantHost), so that page is never up.
package uistate

object UiHelper {

    /** Whether the host's voice assistant page is showing. */
    @JvmStatic
    fun isActive(): Boolean = false
}
