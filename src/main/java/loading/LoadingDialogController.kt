/*
 * Keeps one non-cancelable progress dialog over the top activity in a single shared field. show
 * builds the dialog and registers a lifecycle watcher on the owner's application. dismiss, or the
 * destruction of the owning activity, clears the field and unregisters the watcher, so the next
 * show can put up a new dialog.
 */
package loading

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.ProgressBar
import app.bridge.callback.ActivityCallback
import appcontext.ActivityContextHolder

/** A loading dialog over the top activity: show puts one up (once), dismiss takes it down. */
object LoadingDialogController {
    private var dialog: Dialog? = null

    private val ownerWatcher = object : ActivityCallback {
        override fun onActivityDestroyed(activity: Activity) {
            // Only the dialog's own owner clears the state; the destruction of any other activity
            // is ignored.
            if (dialog?.ownerActivity === activity) {
                dialog = null
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

    @JvmStatic
    fun show() {
        if (dialog?.isShowing == true) return
        val activity = ActivityContextHolder.getInstance().topActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        val loading = Dialog(activity)
        loading.setOwnerActivity(activity)
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loading.setContentView(ProgressBar(activity))
        loading.setCancelable(false)
        loading.show()
        dialog = loading
        // Unregistering first keeps the watcher registered just once, even when show runs again
        // after the old dialog is gone.
        activity.application.unregisterActivityLifecycleCallbacks(ownerWatcher)
        activity.application.registerActivityLifecycleCallbacks(ownerWatcher)
    }

    @JvmStatic
    fun dismiss() {
        val current = dialog ?: return
        dialog = null
        current.ownerActivity?.application?.unregisterActivityLifecycleCallbacks(ownerWatcher)
        if (current.isShowing) {
            runCatching { current.dismiss() }
        }
    }
}
