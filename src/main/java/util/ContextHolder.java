package util;

import android.content.Context;

import appcontext.AppContextHolder;

/** The application context (see {@link AppContextHolder}). */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
