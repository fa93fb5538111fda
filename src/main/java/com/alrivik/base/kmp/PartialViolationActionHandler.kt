/*
 * Handles the button choices in the partial-violation share dialog. Cancel and skip both finish
 * the pending share through completeWithResult on the shared continuation, with results 0 and 1.
 * Feedback opens a feedback dialog and does not resume the continuation. Stats are reported only
 * when showFeedback is true. The Ref parameters are shared with the other partial-violation
 * callbacks, so all of them see the same handled flag, restore state, dialog and cleanup handler.
 */
package com.alrivik.base.kmp

import android.app.Activity
import com.alrivik.feature.clouddrive.newshare.CloudSharePartialViolationAction
import com.alrivik.feature.clouddrive.newshare.CloudSharePartialViolationDialog
import com.alrivik.feature.clouddrive.newshare.CloudShareStatsReporter
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import dialog.BindProgressDialog
import functional.Callback2
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

internal class PartialViolationActionHandler(
    private val showFeedback: Boolean,
    private val requestCode: Int,
    private val hostService: CloudShareHostServiceImpl,
    private val themeType: ThemeType,
    private val coroutineScope: BindProgressDialog,
    private val handledFlag: Ref.BooleanRef,
    private val restoreStateRef: Ref.ObjectRef<CloudShareHostServiceImpl.PartialViolationRestoreState?>,
    private val dialogRef: Ref.ObjectRef<CloudSharePartialViolationDialog?>,
    private val activity: Activity,
    private val continuation: CancellableContinuation<Int>,
    private val completion: Ref.ObjectRef<(() -> Unit)?>
) : Callback2<Any?> {
    override fun invoke(action: Any?) {
        // This cast is unchecked, so a null or non-action argument throws here before any branch
        // runs.
        when (action as CloudSharePartialViolationAction) {
            CloudSharePartialViolationAction.CANCEL -> {
                // Result 0 means the user cancelled. completeWithResult receives the shared flag
                // and refs so it can finish the dialog and the continuation together.
                CloudShareHostServiceImpl.completeWithResult(
                    handledFlag, restoreStateRef, hostService, dialogRef, activity, continuation, completion, 0
                )
            }

            CloudSharePartialViolationAction.FEEDBACK -> {
                // Only the stats report depends on showFeedback. The feedback dialog below opens
                // either way.
                if (showFeedback) {
                    CloudShareStatsReporter.instance.reportClickFeedback("part", requestCode)
                }
                // The share stays pending, and the continuation is left for a later cancel, skip
                // or dismissal.
                CloudShareHostServiceImpl.showFeedbackDialog(hostService, themeType, coroutineScope)
            }

            CloudSharePartialViolationAction.SKIP_SHARE -> {
                if (showFeedback) {
                    CloudShareStatsReporter.instance.reportContinueShare(requestCode)
                }
                // Result 1 tells the suspended caller to continue sharing the allowed files.
                CloudShareHostServiceImpl.completeWithResult(
                    handledFlag, restoreStateRef, hostService, dialogRef, activity, continuation, completion, 1
                )
            }
        }
    }
}
