package chat.bridge

import com.alrivik.chat.qk_export.LaunchMode

/**
 * The launch mode a deep link asks the chat window to open in (its launch_mode parameter), as the
 * chat open parameters carry it.
 */
class LaunchModeParam(val launchMode: LaunchMode)
