package com.alrivik.ui.prodialog;

/**
 * The same contract as {@link ThemeChangeListener} under the name some pages use: the page
 * restyles itself in {@link #onThemeChanged()}.
 */
public interface ThemeAware extends ThemeChangeListener {
}
