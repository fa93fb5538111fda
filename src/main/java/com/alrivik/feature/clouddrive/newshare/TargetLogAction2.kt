/*
 * Callback bound to a share target; its argument must be a TargetResult or the cast throws, and it
 * always returns Unit.
 */
package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import sharetarget.TargetResult
import functional.Callback2
import java.util.Objects

class TargetLogAction2(private val target: CloudShareTarget) : Callback2<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val result = value as TargetResult
        CloudShareContentLayout.FLAGS
        target.target
        Objects.toString(result)
        return Unit
    }
}
