/*
 * Posts the given task to the UI thread when an animation ends, unless the animation was
 * cancelled.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ucweb.common.util.thread.ThreadManager;

public class RunnableAnimatorListener extends AnimatorListenerAdapter {
    boolean cancelled = false;
    final Runnable endRunnable;

    RunnableAnimatorListener(HomepageController2 outerHomePage, Runnable endRunnable) {
        this.endRunnable = endRunnable;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel, so this flag is what stops the
        // task. It is never reset, so after one cancel this listener never runs the task again.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画被取消时不执行结束任务
        if (!cancelled) {
            ThreadManager.post(ThreadManager.THREAD_UI, this.endRunnable);
        }
    }
}
