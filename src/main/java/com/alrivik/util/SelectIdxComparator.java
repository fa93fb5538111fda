package com.alrivik.util;

import android.content.Context;

/** The application context under the name some modules use; see {@link AppContextProvider}. */
public final class SelectIdxComparator {

    private SelectIdxComparator() {
    }

    public static Context getContext() {
        return AppContextProvider.getContext();
    }
}
