/*
 * Forwards text or string-resource toasts, with the given duration, to the shared ToastManager
 * instance.
 */
package toast

import com.alrivik.ui.toast.ToastManager

object ToastHelper {
    fun showToastText(msg: String, duration: Int) {
        ToastManager.getInstance().showToast(msg, duration)
    }

    fun showToastRes(msgResId: Int, duration: Int) {
        ToastManager.getInstance().showToast(msgResId, duration)
    }
}
