/*
 * Immutable content view settings: fullscreen and back-key flags, a bottom inset and a state type,
 * defaulting to normal.
 */
package chat.contentview

import com.alrivik.chat_native.contentview.ContentStateType

data class ContentState(
    val fullScreen: Boolean = false,
    val interruptKeyBack: Boolean = false,
    val insertBottom: Int = 0,
    val stateType: ContentStateType = ContentStateType.NORMAL
)
