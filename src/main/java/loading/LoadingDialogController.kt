package loading

import android.app.Dialog
import android.view.Window
import android.widget.ProgressBar
import appcontext.ActivityContextHolder

/** A loading dialog over the top activity: show puts one up (once), dismiss takes it down. */
object LoadingDialogController {
    private var dialog: Dialog? = null

    @JvmStatic
    fun show() {
        if (dialog?.isShowing == true) return
        val activity = ActivityContextHolder.getInstance().topActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        val loading = Dialog(activity)
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loading.setContentView(ProgressBar(activity))
        loading.setCancelable(false)
        loading.show()
        dialog = loading
    }

    @JvmStatic
    fun dismiss() {
        val current = dialog ?: return
        dialog = null
        if (current.isShowing) {
            runCatching { current.dismiss() }
        }
    }
}
