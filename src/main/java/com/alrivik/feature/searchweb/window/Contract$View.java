/*
 * Abstract window type for the search web screen. It joins AbsWindow with the view, behavior and
 * extension interfaces and declares what subclasses must provide: presenter wiring, destruction
 * state, address bar and web menu control, layout refresh, web view id and back navigation. It
 * implements only the host-window lookup, which returns itself.
 */
package com.alrivik.feature.searchweb.window;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowBehavior;
import com.alrivik.ui.base.environment.windowmanager.WindowExtension;

import locator.BaseView;
import mvp.Presenter;

public abstract class Contract$View extends AbsWindow implements BaseView, WindowBehavior, WindowExtension {

    public Contract$View(Context context) {
        super(context);
    }

    /**
     * The view is its own host window, so callers that need an AbsWindow get this instance.
     */
    public AbsWindow getHostWindow() {
        return this;

    }

    public abstract void setDisableWebMenuOnce(boolean disable);

    @Override
    public abstract void setPresenter(Presenter presenter);

    public abstract void destroy();

    public abstract boolean isDestroyed();

    public abstract void setDisableWebMenu(boolean disable);

    public abstract String getAddressBarUrl();

    public abstract void refreshLayout();

    /**
     * Narrows the return type to SearchWebPresenter, while setPresenter accepts any Presenter.
     */
    public abstract SearchWebPresenter getPresenter();

    public abstract void setAddressBarForegroundColor(int color);

    public abstract int getWebViewId();

    public abstract boolean canGoBack();

    public abstract void goBack();
}
