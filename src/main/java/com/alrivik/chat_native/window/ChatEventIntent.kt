/*
 * Intent kinds for chat events, each holding the string key stored in its intent field.
 */
package com.alrivik.chat_native.window

enum class ChatEventIntent(val intent: String) {
    INPUT("intent_input"),
    EDIT_LAYER("intent_edit_layer"),
    INSPIRATION("intent_inspiration"),
    SESSION("intent_session"),
    LEFT_DOT_NUM("intent_update_left_dot_num"),

    TTS("intent_tts"),

    TOPIC("intent_topic"),

    ACTIVITY("intent_activity"),
}
