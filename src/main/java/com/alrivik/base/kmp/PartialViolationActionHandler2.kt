/*
 * Handles a request to view the source folder of a violating file. It drops the shared dialog
 * reference and hooks the current window's callbacks with a listener that holds
 * PartialViolationRestoreTask, so the dialog can be shown again later. It then opens the folder
 * through a deep link. The Refs are shared with the other partial-violation callbacks. completion
 * ends up holding the handler that unhooks the window callbacks, or null when no hook is
 * installed.
 */
package com.alrivik.base.kmp

import android.app.Activity
import app.deeplink.CloudDriveServiceHolder
import app.deeplink.DeeplinkRouter
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.newshare.CloudSharePartialViolationDialog
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.feature.clouddrive.newshare.ViolationFileInfo
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import dialog.BindProgressDialog
import functional.Callback2
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref
import messenger.MessageCenter

internal class PartialViolationActionHandler2(
    private val hostService: CloudShareHostServiceImpl,
    private val dialogRef: Ref.ObjectRef<CloudSharePartialViolationDialog?>,
    private val restoreStateRef: Ref.ObjectRef<CloudShareHostServiceImpl.PartialViolationRestoreState?>,
    private val completion: Ref.ObjectRef<(() -> Unit)?>,
    private val handledFlag: Ref.BooleanRef,
    private val coroutineScope: BindProgressDialog,
    private val requestCode: Int,
    private val shareItems: List<ViolationFileInfo>,
    private val isPartial: Boolean,
    private val isFolder: Boolean,
    private val activity: Activity,
    private val themeType: ThemeType,
    private val showFeedback: Boolean,
    private val continuation: CancellableContinuation<Int>,
    private val restoredFlag: Ref.BooleanRef
) : Callback2<Any?> {
    override fun invoke(dirInfo: Any?) {
        // This cast is unchecked; a null or other type throws before the thread check.
        val info = dirInfo as ViolationFileInfo
        // The thread check comes before any shared state changes, so a call from a background
        // thread throws and leaves all Refs untouched.
        if (!ThreadManager.isMainThread()) {
            throw IllegalStateException("getCurrentWindow must be called on main thread")
        }
        // 通过消息同步取得当前窗口
        val windowRef = Ref.ObjectRef<AbsWindow?>()
        // CurrentWindowReceiver fills windowRef during this synchronous send. If nothing fills it,
        // currentWindow is null: no hook is installed, but the folder deep link still opens.
        MessageCenter.getInstance()
            .sendMessageSync(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, CurrentWindowReceiver(windowRef))
        val currentWindow = windowRef.element
        // 取消上一次注册的窗口监听
        CloudShareHostServiceImpl.invokeAndClear(completion)
        // Other holders of dialogRef now see no dialog while the user is browsing the folder.
        dialogRef.element = null
        if (currentWindow != null) {
            // Marks the flow as browsing the source folder. PartialViolationRestoreTask resets
            // this to IDLE before showing the dialog again.
            restoreStateRef.element = CloudShareHostServiceImpl.PartialViolationRestoreState.BROWSING_SOURCE_DIR
            val restoreOnce = BackgroundValueLazy(handledFlag, restoreStateRef, dialogRef)
            val restoreAction = PartialViolationRestoreTask(
                restoreStateRef, handledFlag, dialogRef, coroutineScope, hostService, requestCode, shareItems,
                isPartial, isFolder, activity, themeType, showFeedback, continuation, completion, restoredFlag
            )
            val uiCallbacks = currentWindow.getUICallbacks()
            // A window without UI callbacks gets no listener, and completion becomes null.
            val restore: (() -> Unit)? = if (uiCallbacks == null) {
                null
            } else {
                val dispatching = Ref.BooleanRef()
                val previousCallbacks = Ref.ObjectRef<Any?>()
                val stateListener = WindowStateListenerWrapper(uiCallbacks, currentWindow, restoreOnce, dispatching, previousCallbacks, restoreAction)
                // The wrapper needs the Ref before its own instance exists, so the Ref is filled
                // right after construction. releaseWindowCallbacks receives the same Ref.
                previousCallbacks.element = stateListener
                currentWindow.setWindowCallBacks(stateListener)
                // The unhook handler captures the dispatching flag, the window, the listener Ref
                // and the original callbacks, so releaseWindowCallbacks can act on the original
                // callbacks later.
                val restoreHandler = { CloudShareHostServiceImpl.releaseWindowCallbacks(dispatching, currentWindow, previousCallbacks, uiCallbacks) }
                restoreHandler
            }
            completion.element = restore
        }
        val sourceDirFid = info.sourceDirFid
        // A blank fid (empty or whitespace only) skips navigation. Any window hook installed above
        // stays in place.
        if (!sourceDirFid.isBlank()) {
            val cloudDriveServiceHolder: CloudDriveServiceHolder = DeeplinkRouter.getInstance()
            // The URL built from the fid is opened through the router singleton. The cast below is
            // unchecked.
            val deepLink = CloudDriveConfig.buildSourceDirUrl(sourceDirFid)
            (cloudDriveServiceHolder as DeeplinkRouter).open(deepLink)
        }
    }
}
