package loading

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import appcontext.ActivityContextHolder

/** A loading dialog over the top activity: show puts one up (once), dismiss takes it down. */
object LoadingDialogController {
    private var dialog: Dialog? = null

    private val ownerWatcher = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            if (dialog?.ownerActivity === activity) {
                dialog = null
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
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
