package com.alrivik.ui.prodialog;

/** The {@link ThemeChangeListener} under the name some views use. */
public interface IThemeObserver extends ThemeChangeListener {
}
