/*
 * Watches the app lifecycle for one send-as-file operation. It keeps foregroundFlag in step with
 * the app's foreground state. When the app returns to the foreground or the top activity changes,
 * it passes all of its shared state back to CloudShareSendAsFileHelper.onForegroundChanged. Going
 * to the background only clears the flag, and activity destruction is ignored.
 */
package com.alrivik.feature.clouddrive.newshare

import appcontext.ActivityContextHolder as ActivityLifecycleHub
import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class ForegroundWatcher internal constructor(
    private val foregroundFlag: AtomicBoolean,
    private val activeFlag: AtomicBoolean,
    private val owner: ActivityLifecycleHub,
    private val listenerRef: Ref.ObjectRef<ActivityLifecycleHub.ActivityListener?>,
    private val fileKey: String,
    private val sendTag: String,
    private val onReady: () -> Unit,
) : ActivityLifecycleHub.ActivityListener {

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onForegroundStateChanged(isForeground: Boolean) {
        // The flag is set before the helper call, so the helper sees the new foreground state.
        foregroundFlag.set(isForeground)
        if (isForeground) {
            CloudShareSendAsFileHelper.onForegroundChanged(foregroundFlag, activeFlag, owner, listenerRef, fileKey, sendTag, onReady)
        }
    }

    override fun onTopActivityChanged(activity: Activity) {
        CloudShareSendAsFileHelper.onForegroundChanged(foregroundFlag, activeFlag, owner, listenerRef, fileKey, sendTag, onReady)
    }
}
