package followevent

import comment.CommentActionListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands follow status changes on to the follow buttons on screen: each registers while attached
 * and hears every user's changes (it picks its own user out).
 */
object FollowEventDispatcher : CommentActionListener {

    private val listeners = CopyOnWriteArrayList<CommentActionListener>()

    @JvmStatic
    fun register(listener: CommentActionListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unregister(listener: CommentActionListener) {
        listeners.remove(listener)
    }

    override fun onFollowStatusChanged(userId: String?, quarkId: String?, status: Int) {
        for (listener in listeners) {
            listener.onFollowStatusChanged(userId, quarkId, status)
        }
    }
}
