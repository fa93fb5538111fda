package com.alrivik.feature.clouddrive.newshare

import appcontext.ActivityContextHolder
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Send-as-file of cloud files: the files a send carries, the failed downloads, the stat values of a
 * send and the running send task, and the window and foreground hooks of the send flow.
 */
object CloudShareSendAsFileHelper {

    /** One cloud file of a send, with the local copy it was downloaded to. */
    class FileItem(
        val fid: String,
        val name: String,
        val version: String,
        val localPath: String,
        val size: Long,
    )

    /** A file whose download failed, and why. */
    class FailedDownloadItem(
        val fileItem: FileItem,
        val reason: String,
    )

    /** The values the send-as-file stats report about the files of a send. */
    class SendAsFileStatInfo(
        val windowType: String,
        val fileSize: Long,
        val imgNumber: Int,
        val fileNames: String,
        val fileTypes: String,
    ) {
        /** More than one image in the send. */
        val isMultiImage: Boolean
            get() = imgNumber > 1
    }

    /** The running send: cancelled by the user, or left waiting while the app is in the background. */
    class SendAsFileTask {
        private val cancelled = AtomicBoolean(false)
        private val backgroundWaiting = AtomicBoolean(false)

        fun setCancelled(value: Boolean) {
            cancelled.set(value)
        }

        fun isCancelled(): Boolean = cancelled.get()

        fun setBackgroundWaiting(value: Boolean) {
            backgroundWaiting.set(value)
        }

        fun isBackgroundWaiting(): Boolean = backgroundWaiting.get()
    }

    /**
     * Ends the watch on [window] once: the callbacks it had before ([delegate]) are given back if
     * the watching callbacks held in [delegateRef] are still installed, and the holder is cleared.
     */
    @JvmStatic
    fun <T> handleWindowEvent(
        handledRef: Ref.BooleanRef,
        window: AbsWindow,
        delegateRef: Ref.ObjectRef<T?>,
        delegate: WindowCallBacks,
    ) {
        if (handledRef.element) {
            return
        }
        handledRef.element = true
        val installed = delegateRef.element
        if (installed != null && window.getUICallbacks() === installed) {
            window.setWindowCallBacks(delegate)
        }
        delegateRef.element = null
    }

    /**
     * Runs [onReady] once the app is back in the foreground: only the first call that finds
     * [foregroundFlag] set and [activeFlag] still clear does so, after removing the listener held
     * in [listenerRef] from [owner].
     */
    @JvmStatic
    fun onForegroundChanged(
        foregroundFlag: AtomicBoolean,
        activeFlag: AtomicBoolean,
        owner: ActivityContextHolder,
        listenerRef: Ref.ObjectRef<ActivityContextHolder.ActivityListener?>,
        fileKey: String,
        sendTag: String,
        onReady: () -> Unit,
    ) {
        if (!foregroundFlag.get() || !activeFlag.compareAndSet(false, true)) {
            return
        }
        listenerRef.element?.let { owner.removeListener(it) }
        listenerRef.element = null
        onReady()
    }
}
