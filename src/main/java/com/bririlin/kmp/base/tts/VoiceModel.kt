/*
 * Enumerates voice models, each with a string code; MINIMAX's code is MINI_MAX.
 */
package com.bririlin.kmp.base.tts

enum class VoiceModel(val model: String) {
    QUARK_VOICE("QUARK_VOICE"),
    MINIMAX("MINI_MAX"),
    QWEN_NLS("QWEN_NLS");

    companion object VoiceModelCompanion {
    }
}
