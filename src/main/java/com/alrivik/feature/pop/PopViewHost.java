/*
 * Shows queued popups inside a full-size container that starts hidden and is added to the given
 * root. The host observes the queue's LiveData for the lifecycle owner. A non-null request fades
 * out the current view and fades in a new one, and null fades the current view out. After delayMs,
 * AutoDismissRunnable posts null, which both dismisses the view here and advances the queue. The
 * container becomes GONE again once no children remain.
 */
package com.alrivik.feature.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtils;
import popcontent.ToastContent;

public class PopViewHost {

    private final FrameLayout container;
    private View currentView;
    private final Runnable dismissRunnable = new AutoDismissRunnable();

    private final LifecycleOwner lifecycleOwner;

    public PopViewHost(@NonNull ViewGroup rootViewGroup, @NonNull LifecycleOwner lifecycleOwner) {
        container = new FrameLayout(rootViewGroup.getContext());
        container.setVisibility(View.GONE);
        rootViewGroup.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.lifecycleOwner = lifecycleOwner;

        // A lifecycle-bound observer receives values only while the owner is at least started, and
        // it is removed when the owner is destroyed.
        PopRequestQueue.getInstance().getRequestLiveData().observe(lifecycleOwner, popRequest -> show(PopViewHost.this, popRequest));
    }

    public static void show(PopViewHost r, PopRequest popRequest) {

        PopRequestQueue.getInstance();

        if (popRequest != null) {
            // Dismissing the previous view first also cancels its pending auto-dismiss timer.
            r.dismissCurrent();
            FrameLayout container = r.container;
            Context context = container.getContext();
            View view = null;
            switch (popRequest.viewType) {
                case DOC_CONVERSION_TOAST:
                    BottomToastView toastView = new BottomToastView(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    int screenWidth = ResourceUtil.screenWidth;
                    // The toast sits 77dp above the bottom edge of the container.
                    params.bottomMargin = DimenUtils.dp(77);
                    toastView.setLayoutParams(params);
                    toastView.setData((ToastContent) popRequest.content);
                    view = toastView;
                    break;
                default:
                    break;
            }
            // For a view type with no case, currentView becomes null and nothing is shown, but the
            // timer below is still armed.
            r.currentView = view;
            if (r.currentView != null && r.currentView.getParent() == null) {
                container.addView(r.currentView);
                r.currentView.setAlpha(0f);
                r.currentView.animate().alpha(1f).setDuration(300).start();
                container.setVisibility(View.VISIBLE);
            }
            // Any earlier timer is cancelled so that only this request's delay can end it.
            ThreadManager.removeRunnable(r.dismissRunnable);
            // With delayMs of 3000, null is posted after three seconds; with -1, the popup stays
            // until removeByTag clears it.
            if (popRequest.delayMs >= 0) {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, r.dismissRunnable, popRequest.delayMs);
            }
        } else {
            r.dismissCurrent();
        }
    }

    /**
     * Static accessor that the anonymous animation listener in dismissCurrent uses to reach the
     * container.
     */
    static FrameLayout getContainer(PopViewHost r) {
        return r.container;
    }

    /**
     * Fades the view out over 300 ms, then detaches it. The container is hidden only if it is
     * empty by then, so a view added during the fade keeps it visible. currentView is cleared at
     * once, so a following show does not dismiss the new view.
     */
    private void dismissCurrent() {
        final View dismissing = currentView;
        if (dismissing != null) {
            // animate() returns the same animator for a view on each call, so this listener
            // applies to the fade started below.
            dismissing.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dismissing != null && dismissing.getParent() != null) {
                        ((ViewGroup) dismissing.getParent()).removeView(dismissing);
                    }
                    if (getContainer(PopViewHost.this).getChildCount() == 0) {
                        getContainer(PopViewHost.this).setVisibility(View.GONE);
                    }
                }
            });
            dismissing.animate().alpha(0.f).setDuration(300).start();
            currentView = null;
        }
        // The timer is cancelled even when no view was showing.
        ThreadManager.removeRunnable(dismissRunnable);
    }

    public View getCurrentView() {
        return this.currentView;
    }

    /**
     * Ends the current request once its delay is up: clearing the queue's published request makes
     * this host dismiss its view and the queue dispatch the next request.
     */
    static final class AutoDismissRunnable implements Runnable {
        @Override
        public void run() {
            PopRequestQueue.getInstance().getRequestLiveData().postValue(null);
        }
    }
}
