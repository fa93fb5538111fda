package com.alrivik.startup.from

import android.content.ComponentName
import android.content.Intent
import android.os.Message

/**
 * A launch intent found at start: the main-looper message it came in (null when the intent was
 * read from the activity), the component it starts, the kind of start ("activity", "receiver",
 * "service"), and the intent. An activity start is the primary one.
 */
class LaunchIntentInfo(
    val message: Message?,
    val component: ComponentName?,
    val kind: String?,
    val intent: Intent?
) {
    val primary: Boolean
        get() = KIND_ACTIVITY == kind

    companion object {
        const val KIND_ACTIVITY = "activity"
        const val KIND_RECEIVER = "receiver"
        const val KIND_SERVICE = "service"
    }
}
