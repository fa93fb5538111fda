/*
 * Shows the partial-violation dialog again after the user has browsed a source folder. It resets
 * the restore state to IDLE, then passes every captured argument back to
 * showPartialViolationDialog. The new dialog therefore shares the same handled flag, dialog and
 * restore Refs, continuation and completion as before, and a later choice still resumes the
 * original suspended caller. PartialViolationActionHandler2 creates this task and hands it to the
 * window state listener.
 */
package com.alrivik.base.kmp

import android.app.Activity
import com.alrivik.feature.clouddrive.newshare.CloudSharePartialViolationDialog
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.feature.clouddrive.newshare.ViolationFileInfo
import dialog.BindProgressDialog
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class PartialViolationRestoreTask(
    private val restoreState: Ref.ObjectRef<CloudShareHostServiceImpl.PartialViolationRestoreState?>,
    private val handledFlag: Ref.BooleanRef,
    private val dialogRef: Ref.ObjectRef<CloudSharePartialViolationDialog?>,
    private val coroutineScope: BindProgressDialog,
    private val hostService: CloudShareHostServiceImpl,
    private val requestCode: Int,
    private val shareItems: List<ViolationFileInfo>,
    private val isPartial: Boolean,
    private val isFolder: Boolean,
    private val activity: Activity,
    private val themeType: ThemeType,
    private val showFeedback: Boolean,
    private val continuation: CancellableContinuation<Int>,
    private val completion: Ref.ObjectRef<(() -> Unit)?>,
    private val restoredFlag: Ref.BooleanRef
) : Function0<Unit> {
    override fun invoke() {
        // IDLE is set before the dialog is shown, so the state no longer reads BROWSING_SOURCE_DIR
        // once the dialog is back.
        restoreState.element = CloudShareHostServiceImpl.PartialViolationRestoreState.IDLE
        CloudShareHostServiceImpl.showPartialViolationDialog(
            handledFlag, dialogRef, restoreState, coroutineScope, hostService, requestCode, shareItems,
            isPartial, isFolder, activity, themeType, showFeedback, continuation, completion, restoredFlag
        )
    }
}
