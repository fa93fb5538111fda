/*
 * Adapts an Animator.AnimatorListener to the wrapped home toolbar layer listener. Each Animator
 * callback builds a task around that listener, which may be null, and posts it to the UI thread
 * instead of calling it directly.
 */
package com.alrivik.feature.webwindow.toolbar.operation.layer

import android.animation.Animator
import animtask.AnimCancelTask
import animtask.AnimEndTask
import animtask.AnimStartTask
import com.ucweb.common.util.thread.ThreadManager

/**
 * Lottie counterpart of [PagAnimListener]: each callback becomes a task posted through
 * ThreadManager to the wrapped listener.
 */
class LottieAnimListener(val listener: AbsHomeTbAnimLayer.AnimatorListener?) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // Posting means the listener runs later, after this Animator callback has returned.
        ThreadManager.post(ThreadManager.THREAD_UI, AnimStartTask(listener))
    }

    override fun onAnimationEnd(animation: Animator) {
        ThreadManager.post(ThreadManager.THREAD_UI, AnimEndTask(listener))
    }

    override fun onAnimationCancel(animation: Animator) {
        ThreadManager.post(ThreadManager.THREAD_UI, AnimCancelTask(listener))
    }

    override fun onAnimationRepeat(animation: Animator) {
        ThreadManager.post(ThreadManager.THREAD_UI, AnimCancelTask(listener))
    }
}
