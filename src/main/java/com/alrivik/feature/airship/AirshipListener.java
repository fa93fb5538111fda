package com.alrivik.feature.airship;

import com.alrivik.ui.prodialog.ThemeAware;

/**
 * A view shown in the airship area (banners, toasts, panels): like every themed page it
 * restyles itself in {@link #onThemeChanged()}. The same contract as {@link ThemeAware}.
 */
public interface AirshipListener extends ThemeAware {
}
