package com.alrivik.feature.study.result.prerender;

import android.view.View;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

/**
 * The camera result's pre-render as the result views use it: whether the pre-rendered (swiper)
 * result may be used, the view showing it, and callbacks that run once the work in hand on the
 * main thread is done. The pre-rendered web view itself is kept by CameraWebPreRenderManager.
 */
public class PrerenderManager2 {

    private static final PrerenderManager2 sInstance = new PrerenderManager2();

    private WeakReference<View> attachedView;

    public static PrerenderManager2 getInstance() {
        return sInstance;
    }

    /**
     * Pre-rendering needs nothing but the web view CameraWebPreRenderManager hands out (a held
     * pre-render or a new one), so it is always available.
     */
    public boolean isEnabled() {
        return true;
    }

    /** The multi-question (swiper) result is shown in the pre-rendered web view too. */
    public boolean isSwiperEnabled() {
        return isEnabled();
    }

    /** The callback runs on the main thread, after what is queued there, with this manager. */
    public void addPendingCallback(final ValueCallback<PrerenderManager2> callback) {
        if (callback == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(PrerenderManager2.this);
            }
        });
    }

    /** The view now shows the pre-rendered result. */
    public synchronized void attachView(View view) {
        attachedView = new WeakReference<>(view);
    }

    /** The view hands the pre-rendered result back when it closes: it no longer shows it. */
    public synchronized void bindView(View view) {
        if (attachedView != null && attachedView.get() == view) {
            attachedView = null;
        }
    }

    /** Drops the views and the pre-render held, so the next result starts a new one. */
    public synchronized void release() {
        attachedView = null;
        CameraWebPreRenderManager.getInstance().release();
    }
}
