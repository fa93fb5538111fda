/*
 * Dismisses the forbidden-share dialog at most once. The shared handled flag turns repeat calls
 * into no-ops, and the shared dialog reference is cleared after the host service dismisses it.
 */
package com.alrivik.base.kmp

import android.app.Activity
import com.alrivik.feature.clouddrive.newshare.ForbiddenShareDialog
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

/**
 * 关闭分享对话框的任务，只执行一次。
 */
internal class DialogDismissTask(
    private val handled: Ref.BooleanRef,
    private val hostService: CloudShareHostServiceImpl,
    private val dialogRef: Ref.ObjectRef<ForbiddenShareDialog?>,
    private val activity: Activity
) : Function0<Unit> {
    override fun invoke() {
        // handled is a shared Ref, so any other holder that sets it also stops this dismissal.
        if (!handled.element) {
            handled.element = true
            CloudShareHostServiceImpl.dismissShareDialog(hostService, dialogRef.element, activity)
            // Cleared so that other holders of the same reference no longer see the dismissed
            // dialog.
            dialogRef.element = null
        }
    }
}
