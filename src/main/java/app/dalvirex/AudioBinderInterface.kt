package app.dalvirex

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import appcontext.ActivityContextHolder
import appcontext.AppContextHolder
import com.alrivik.services.download.notification.DownloadKeepAliveService

/**
 * Keeps downloads alive while the app is in the background: as long as no activity is started
 * and a download runs, the download keep-alive service runs in the foreground; it is stopped
 * once the app comes back or no download runs any more. [refresh] checks again after the
 * download notifications changed. The foreground state comes from [ActivityContextHolder],
 * which counts the started activities; the lifecycle callbacks add nothing to it.
 */
class AudioBinderInterface private constructor() : ActivityContextHolder.ActivityListener,
    Application.ActivityLifecycleCallbacks {

    private var foreground = true
    private var keepingAlive = false

    override fun onForegroundStateChanged(isForeground: Boolean) {
        foreground = isForeground
        refresh()
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    fun refresh() {
        val keep = !foreground && DownloadNotificationHelper.hasDownloadingTasks()
        if (keep == keepingAlive) {
            return
        }
        val context = AppContextHolder.getAppContext() ?: return
        val intent = Intent(context, DownloadKeepAliveService::class.java)
        intent.action = if (keep) ACTION_CHECK_ALIVE else ACTION_STOP_SELF
        try {
            if (keep && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            keepingAlive = keep
        } catch (e: RuntimeException) {
            // The system may refuse to start a service from the background; the next refresh tries again.
        }
    }

    companion object {
        private const val ACTION_CHECK_ALIVE = "ACTION_CHECK_ALIVE"
        private const val ACTION_STOP_SELF = "ACTION_STOP_SELF"

        @JvmStatic
        val instance: AudioBinderInterface by lazy { AudioBinderInterface() }
    }
}
