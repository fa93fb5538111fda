package com.uc.compass.page;

/** A view that restyles itself when the app's theme changes. */
public interface ThemePerceivable {
    void onThemeChanged();
}
