/*
 * When the send animation ends, marks the controller's status SUCCESS, refreshes its send button
 * with the count, then posts the success handling to the UI thread.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.uc.util.base.thread.ThreadManager

class AnimationEndListener(private val controller: SendToPCController, private val count: Int, extra: Int) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        this.controller.setSendStatus(SendToPCState.SendToPCStatus.SUCCESS)
        this.controller.updateSendButton(false, count, this.controller.currentParentType)
        ThreadManager.post(ThreadManager.THREAD_UI, { this.controller.handleSendSuccess() })
    }
}
