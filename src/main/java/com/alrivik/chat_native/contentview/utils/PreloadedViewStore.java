package com.alrivik.chat_native.contentview.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Keeps one set of views built ahead of time for the next chat editor, so opening the editor does
 * not have to inflate them. The set is made by the registered {@link Builder}: {@link #preload}
 * builds it early (for example while the main thread is idle), and {@link #obtain} hands it out
 * once to an editor of the same context, or builds a fresh set when none is ready.
 */
public final class PreloadedViewStore {

    /** Builds a set of editor views for a context. */
    public interface Builder {
        @NonNull
        Object build(@NonNull Context context);
    }

    private static final PreloadedViewStore INSTANCE = new PreloadedViewStore();

    @Nullable
    private Builder builder;
    @Nullable
    private Object preloaded;
    @Nullable
    private WeakReference<Context> preloadedFor;
    private boolean watching;

    private final Application.ActivityLifecycleCallbacks destroyWatcher =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    dropIfFor(activity);
                }
            };

    private PreloadedViewStore() {
    }

    public static PreloadedViewStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setBuilder(@Nullable Builder builder) {
        this.builder = builder;
    }

    /** Builds a set for {@code context} unless one is already waiting. Needs a builder. */
    public synchronized void preload(@NonNull Context context) {
        if (builder == null || preloaded != null) {
            return;
        }
        preloaded = builder.build(context);
        preloadedFor = new WeakReference<>(context);
        if (!watching && context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(destroyWatcher);
            watching = true;
        }
    }

    private synchronized void dropIfFor(@NonNull Context context) {
        if (preloadedFor != null && preloadedFor.get() == context) {
            clear();
        }
    }

    /**
     * The set preloaded for {@code context}, handed out only once; otherwise a set built now. A set
     * preloaded for another context is dropped, since its views belong to that context.
     *
     * @throws IllegalStateException when nothing is preloaded and no builder is registered
     */
    @NonNull
    public synchronized Object obtain(@NonNull Context context) {
        Object views = preloaded;
        Context owner = preloadedFor != null ? preloadedFor.get() : null;
        preloaded = null;
        preloadedFor = null;
        if (views != null && owner == context) {
            return views;
        }
        if (builder == null) {
            throw new IllegalStateException("no editor view builder registered");
        }
        return builder.build(context);
    }

    /** Drops the waiting set, e.g. when the theme or the configuration changed. */
    public synchronized void clear() {
        preloaded = null;
        preloadedFor = null;
    }
}
