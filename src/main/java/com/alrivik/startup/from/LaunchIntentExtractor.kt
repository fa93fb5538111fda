package com.alrivik.startup.from

import android.content.Intent
import android.os.Message

/**
 * Reads the intent out of a pending main-looper message of the app's ActivityThread: an activity
 * launch (in a client transaction from API 28 on, directly before), a broadcast or a service bind.
 * Messages of any other kind, or whose fields cannot be read, give null.
 */
class LaunchIntentExtractor private constructor() {

    object Holder {
        @JvmField
        val instance = LaunchIntentExtractor()
    }

    fun create(message: Message?): LaunchIntentInfo? {
        if (message == null) return null
        return try {
            when (message.what) {
                LAUNCH_ACTIVITY -> activityInfo(message, readField(message.obj, "intent") as? Intent)
                EXECUTE_TRANSACTION -> fromTransaction(message)
                RECEIVER -> kindInfo(message, readField(message.obj, "intent") as? Intent, LaunchIntentInfo.KIND_RECEIVER)
                BIND_SERVICE -> kindInfo(message, readField(message.obj, "intent") as? Intent, LaunchIntentInfo.KIND_SERVICE)
                else -> null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /** The intent of the first LaunchActivityItem among the transaction's callbacks. */
    private fun fromTransaction(message: Message): LaunchIntentInfo? {
        val transaction = message.obj ?: return null
        val callbacks = readField(transaction, "mActivityCallbacks") as? List<*> ?: return null
        for (item in callbacks) {
            if (item != null && item.javaClass.name.endsWith("LaunchActivityItem")) {
                return activityInfo(message, readField(item, "mIntent") as? Intent)
            }
        }
        return null
    }

    private fun activityInfo(message: Message, intent: Intent?): LaunchIntentInfo? =
        kindInfo(message, intent, LaunchIntentInfo.KIND_ACTIVITY)

    private fun kindInfo(message: Message, intent: Intent?, kind: String): LaunchIntentInfo? {
        if (intent == null) return null
        return LaunchIntentInfo(message, intent.component, kind, intent)
    }

    /** The value of the named field of obj, looked up through its superclasses. */
    private fun readField(obj: Any?, name: String): Any? {
        var type: Class<*>? = obj?.javaClass ?: return null
        while (type != null) {
            try {
                val field = type.getDeclaredField(name)
                field.isAccessible = true
                return field.get(obj)
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            }
        }
        return null
    }

    private companion object {
        // ActivityThread.H message codes.
        const val LAUNCH_ACTIVITY = 100
        const val RECEIVER = 113
        const val BIND_SERVICE = 121
        const val EXECUTE_TRANSACTION = 159
    }
}
