/*
 * On animation end, marks the send successful, refreshes the controller's send button, then posts
 * the success handler through ThreadManager.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.uc.util.base.thread.ThreadManager

class SendToPCAnimationEndListener(
    private val controller: SendToPCController,
    private val sendType: Int,
    parentType: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        controller.setSendStatus(SendToPCState.SendToPCStatus.SUCCESS)
        controller.updateSendButton(false, sendType, controller.currentParentType)

        // Posted so that it runs after the status and button update.
        ThreadManager.post(2) {
            controller.handleSendSuccess()
        }
    }
}
