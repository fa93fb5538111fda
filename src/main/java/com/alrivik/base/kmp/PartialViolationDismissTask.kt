/*
 * Dismisses the partial-violation dialog at most once, guarded by the shared handled flag. In one
 * pass it dismisses the dialog, clears the reference, marks the restore state COMPLETED, and runs
 * and clears any window-callback cleanup held in completion.
 */
package com.alrivik.base.kmp

import android.app.Activity
import com.alrivik.feature.clouddrive.newshare.CloudSharePartialViolationDialog
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class PartialViolationDismissTask(
    private val handled: Ref.BooleanRef,
    private val hostService: CloudShareHostServiceImpl,
    private val dialogRef: Ref.ObjectRef<CloudSharePartialViolationDialog?>,
    private val activity: Activity,
    private val restoreStateRef: Ref.ObjectRef<CloudShareHostServiceImpl.PartialViolationRestoreState?>,
    private val completion: Ref.ObjectRef<(() -> Unit)?>
) : Function0<Unit> {
    override fun invoke() {
        if (!handled.element) {
            handled.element = true
            CloudShareHostServiceImpl.dismissShareDialog(hostService, dialogRef.element, activity)
            dialogRef.element = null
            // COMPLETED separates a final dismissal from BROWSING_SOURCE_DIR, the state set while
            // the user is viewing the source folder.
            restoreStateRef.element = CloudShareHostServiceImpl.PartialViolationRestoreState.COMPLETED
            // Removes any window listener that PartialViolationActionHandler2 installed, so the
            // dialog is not brought back after this dismissal.
            CloudShareHostServiceImpl.invokeAndClear(completion)
        }
    }
}
