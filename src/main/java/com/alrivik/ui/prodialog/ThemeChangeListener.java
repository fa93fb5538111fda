package com.alrivik.ui.prodialog;

/** A widget or page that restyles itself when the app's theme changes. */
public interface ThemeChangeListener {

    void onThemeChanged();
}
