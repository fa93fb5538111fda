package com.norveza.platform.widgets.quark.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates layouts on a background thread and hands the views back on the main thread, so a page
 * can prepare heavy layouts ahead of time. A layout that cannot be inflated off the main thread
 * (e.g. one that needs a Looper) is inflated on the main thread instead.
 */
public class AsyncLayoutInflatePlus {

    public interface OnInflateFinishedListener {
        void onInflateFinished(@Nullable View view, @LayoutRes int resId, @Nullable ViewGroup parent);
    }

    private static final ExecutorService INFLATE_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AsyncLayoutInflatePlus");
        thread.setDaemon(true);
        return thread;
    });

    private final LayoutInflater inflater;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncLayoutInflatePlus(@NonNull Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void inflate(@LayoutRes int resId, @Nullable ViewGroup parent, @NonNull OnInflateFinishedListener callback) {
        INFLATE_THREAD.execute(() -> {
            View view = null;
            try {
                view = inflater.inflate(resId, parent, false);
            } catch (RuntimeException e) {
                // Falls back to the main thread below.
            }
            final View inflated = view;
            mainHandler.post(() -> {
                View result = inflated != null ? inflated : inflater.inflate(resId, parent, false);
                callback.onInflateFinished(result, resId, parent);
            });
        });
    }
}
