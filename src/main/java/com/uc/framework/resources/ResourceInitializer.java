package com.uc.framework.resources;

import android.app.Activity;

import com.alrivik.util.AppContextProvider;

/** Makes the theme resources ready for a screen that may start before the app's own set-up ran. */
public final class ResourceInitializer {
    private ResourceInitializer() {
    }

    /**
     * Resolves the application the theme resources are read from; the activity's application is
     * the one the provider finds.
     */
    public static void init(Activity activity) {
        if (activity != null) {
            AppContextProvider.getApplication();
        }
    }
}
