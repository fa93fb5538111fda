package event

import app.event.EventBus

/**
 * Sends a named app event (e.g. "PasswordBoxBlacklist_CloudSyncFinish",
 * "as_sync_history_v3_success_pre") with its data to the listeners registered for that name on the
 * app's [EventBus].
 */
object EventDispatcher {

    @JvmStatic
    fun getInstance(): EventDispatcher = this

    /** Sends the event [name] with [data] to its listeners. */
    @JvmStatic
    fun dispatch(name: String, data: Any?) {
        EventBus.dispatch(name, data)
    }

    /**
     * Sends the event [name] with [data]; [callback], when given, is told once the listeners had
     * it: a Runnable is run, a Kotlin function of no argument is invoked.
     */
    fun dispatch(name: String, data: Any?, callback: Any?) {
        EventBus.dispatch(name, data)
        when (callback) {
            is Runnable -> callback.run()
            is Function0<*> -> callback.invoke()
        }
    }
}
