package tips

import com.alrivik.ui.toast.ToastManager

/**
 * Short notices of the chat shown as toasts.
 */
object ChatTips {

    /** The message being edited is no longer the last one, so the edit was dropped. */
    fun showEditExpired() {
        ToastManager.getInstance().showToast("消息已更新，编辑已失效", 0)
    }
}
