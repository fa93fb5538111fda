package app.chat.send

/**
 * One send of a chat request: started once, it delivers its results until it finishes, is
 * cancelled, or is told to stop waiting and deliver what it has.
 */
interface SendTask {

    /** Starts sending. */
    fun start()

    /** Stops waiting (e.g. for the next poll) and goes on at once; [reason] is kept for the logs. */
    fun triggerImmediately(reason: String?)

    /** Stops the send; [reason] is kept for the logs. */
    fun cancel(reason: String?)
}
