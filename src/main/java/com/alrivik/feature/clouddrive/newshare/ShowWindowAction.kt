/*
 * Zero-argument function object that, when invoked, passes its four captured values, the boolean
 * ref, the window, the object ref and the listener, to
 * CloudShareSendAsFileHelper.handleWindowEvent.
 */
package com.alrivik.feature.clouddrive.newshare

import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import kotlin.jvm.internal.Ref

class ShowWindowAction(
    private val refFlag: Ref.BooleanRef,
    private val window: AbsWindow,
    private val ref: Ref.ObjectRef<Any?>,
    private val listener: WindowCallBacks
) : (() -> Unit) {
    override fun invoke() {
        CloudShareSendAsFileHelper.handleWindowEvent(refFlag, window, ref, listener)
    }
}
