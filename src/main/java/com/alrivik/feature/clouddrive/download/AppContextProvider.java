package com.alrivik.feature.clouddrive.download;

import android.content.Context;

import appcontext.AppContextHolder;

/** The application context for the download service code. */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
