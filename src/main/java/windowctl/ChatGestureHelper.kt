package windowctl

import android.os.Bundle
import com.alrivik.chat_native.ChatContext
import com.ucweb.common.util.msg.MessageDef
import messagebus.MessageBus

/**
 * Closes the chat window when the user's swipe gesture ends past the close point. The swipe runs
 * on the window at the top of the stack, so that window is popped, with or without its exit
 * animation.
 */
object ChatGestureHelper {
    private const val TAG = "ChatGestureHelper"

    @JvmStatic
    fun closeWindow(context: ChatContext, withAnim: Boolean) {
        context.getLogTrace().i(TAG, "close chat window by gesture, anim=$withAnim")
        val bundle = Bundle()
        bundle.putBoolean("enable_ani", withAnim)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_POP_WINDOW, 0, 0, bundle)
    }
}
