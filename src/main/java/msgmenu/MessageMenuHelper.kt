package msgmenu

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

/**
 * State of the long-press menu of one chat message: whether the menu is open, and an action
 * chosen from it (modify) that is still waiting to be taken up by the message.
 */
class MessageMenuHelper(val message: BaseChatMessageViewModel) {

    private var menuShowing = false
    private var pendingModify = false

    fun onMenuShow() {
        menuShowing = true
    }

    fun onMenuDismiss() {
        menuShowing = false
    }

    /** The user chose to modify the question; the modify waits until the message takes it up. */
    fun onModify() {
        pendingModify = true
    }

    fun isMenuShowing(): Boolean = menuShowing

    fun hasPendingAction(): Boolean = pendingModify

    fun consumePendingAction() {
        pendingModify = false
    }
}
