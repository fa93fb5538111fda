package com.uc.framework.resources;

import android.content.Context;

import com.alrivik.util.AppContextProvider;

/** Hands out the resources of the current theme and the app context they come from. */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    private final ThemeResources mResources = new ThemeResources();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextProvider.getContext();
    }

    /** The resources of the current theme. */
    public ThemeResources getTheme() {
        return mResources;
    }

    public ThemeResources getCurrentTheme() {
        return mResources;
    }

    public ThemeResources getThemeResources() {
        return mResources;
    }
}
