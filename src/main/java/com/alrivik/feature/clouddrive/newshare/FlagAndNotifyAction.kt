/*
 * When run, sets the shared flag and marks the task held in elementRef as cancelled, if one is
 * present; the ref can be filled after this object is created.
 */
package com.alrivik.feature.clouddrive.newshare

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class FlagAndNotifyAction(
    private val flag: AtomicBoolean,
    private val elementRef: Ref.ObjectRef<CloudShareSendAsFileHelper.SendAsFileTask?>,
) : () -> Unit {

    override fun invoke() {
        flag.set(true)
        elementRef.element?.setCancelled(true)
    }
}
