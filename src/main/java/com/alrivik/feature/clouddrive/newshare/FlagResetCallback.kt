/*
 * When invoked, sets the shared flag to true and, if the holder already has a task, marks that
 * task as waiting in the background.
 */
package com.alrivik.feature.clouddrive.newshare

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class FlagResetCallback(
    val flag: AtomicBoolean,
    val holder: Ref.ObjectRef<CloudShareSendAsFileHelper.SendAsFileTask>
) : () -> Unit {
    override fun invoke() {
        flag.set(true)
        holder.element?.setBackgroundWaiting(true)
    }
}
