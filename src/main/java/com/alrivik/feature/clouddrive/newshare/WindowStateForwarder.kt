/*
 * Wraps a WindowCallBacks so that every callback reaches the delegate through Kotlin delegation,
 * and adds reactions when targetWindow changes state. The forwarded call always comes first; then,
 * for the target only, three groups of state codes each call
 * CloudShareSendAsFileHelper.handleWindowEvent with the shared handledRef and delegateRef. Codes 8
 * and 20 do so only while canDismiss is true, and then post a ConditionalRunnable to thread 2;
 * code 18 also calls retryPendingSession.
 */
package com.alrivik.feature.clouddrive.newshare

import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.ucweb.common.util.thread.ThreadManager

import kotlin.jvm.internal.Ref

class WindowStateForwarder(
    private val delegate: WindowCallBacks,
    private val targetWindow: AbsWindow,
    private val canDismiss: () -> Boolean,
    private val handledRef: Ref.BooleanRef,
    private val delegateRef: Ref.ObjectRef<WindowCallBacks?>,
    private val onComplete: () -> Unit
) : WindowCallBacks by delegate {
    override fun onWindowStateChange(target: AbsWindow, state: Byte) {
        delegate.onWindowStateChange(target, state)
        // Identity check: a different window object is ignored even if it compares equal.
        if (target !== targetWindow) {
            return
        }
        // Raw window state codes reported by the window manager
        when (state.toInt()) {
            8, 20 -> {
                if (!canDismiss()) return
                CloudShareSendAsFileHelper.handleWindowEvent(handledRef, targetWindow, delegateRef, delegate)
                ThreadManager.post(2, ConditionalRunnable(canDismiss, onComplete))
            }
            13 -> {
                CloudShareSendAsFileHelper.handleWindowEvent(handledRef, targetWindow, delegateRef, delegate)
            }
            18 -> {
                CloudShareSendAsFileHelper.handleWindowEvent(handledRef, targetWindow, delegateRef, delegate)
                CloudShareSendAsFileHelper.retryPendingSession()
            }
        }
    }
}
