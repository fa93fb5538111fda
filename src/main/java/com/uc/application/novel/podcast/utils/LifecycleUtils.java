package com.uc.application.novel.podcast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** Finds the activity and lifecycle behind a view's context. */
public final class LifecycleUtils {
    private LifecycleUtils() {
    }

    /** The activity the context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
        }
        return null;
    }

    /** The lifecycle of the context's owner (its activity), or null. */
    public static Lifecycle getLifecycle(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof LifecycleOwner) {
                return ((LifecycleOwner) c).getLifecycle();
            }
            c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
        }
        return null;
    }

    /** The same as getLifecycle(context). */
    public static Lifecycle b(Context context) {
        return getLifecycle(context);
    }
}
