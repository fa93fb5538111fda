/*
 * Forwards toast requests, by string resource id or by literal text, to the shared ToastManager
 * instance.
 */
package app.toast

import com.alrivik.ui.toast.ToastManager

object ToastHelper {
    fun showToastById(stringId: Int, duration: Int) {
        ToastManager.getInstance().showToast(stringId, duration)
    }

    fun showToastMessage(msg: String, duration: Int) {
        ToastManager.getInstance().showToast(msg, duration)
    }
}
