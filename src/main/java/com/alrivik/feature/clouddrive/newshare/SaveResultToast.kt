/*
 * Runnable that dismisses any current toast and shows a save success or failure message. It reads
 * the shared boolean reference when it runs, not when it is created.
 */
package com.alrivik.feature.clouddrive.newshare

import com.alrivik.ui.toast.ToastManager

import kotlin.jvm.internal.Ref

class SaveResultToast(@JvmField val saveSucceeded: Ref.BooleanRef) : Runnable {
    override fun run() {
        ToastManager.getInstance().dismiss()
        ToastManager.getInstance().showToast(if (saveSucceeded.element) "保存成功" else "保存失败", 0)
    }
}
