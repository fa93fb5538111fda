package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * web.enablePicMenuOnce: turns the long-press menu of the top search web window off (or back on)
 * for the next long press only.
 */
public final class PicMenuCallback implements ValueCallback<AbsWindow> {
    public final boolean disable;

    public PicMenuCallback(boolean disable) {
        this.disable = disable;
    }

    @Override
    public final void onReceiveValue(AbsWindow window) {
        if (window instanceof BaseSearchWebWindow) {
            ((BaseSearchWebWindow) window).setDisableWebMenuOnce(this.disable);
        }
    }
}
