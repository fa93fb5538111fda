/*
 * Vertical variant of the feed window that turns off the window's gesture manager. Its address bar
 * shows the main web view's real page url instead of the feed address text that SgiFeedWebWindow
 * may set. getAddressBar first lets the parent build and bind the bar, then clears that text and
 * pushes the url through the presenter.
 */
package com.alrivik.feature.searchweb.window.sgivertical;

import android.content.Context;

import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.sgi.SGIContentContainer;
import com.alrivik.feature.searchweb.window.sigfeed.SgiFeedWebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfig;

public class SgiVerticalWebWindow extends SgiFeedWebWindow {
    public SgiVerticalWebWindow(Context context, SearchWebPresenter presenter, int windowId) {
        super(context, presenter, windowId);
        getGestureManager().setEnabled(false);
    }

    /**
     * Returns null if there is no content container or no main web view; otherwise it returns that
     * web view's page real url.
     */
    private String getPageRealUrl() {
        SGIContentContainer contentContainer = getContentContainer();
        if (contentContainer == null) return null;
        ContentWebView webView = contentContainer.getMainContentWebView();
        if (webView == null) return null;
        return webView.getPageRealUrl();
    }

    @Override
    public AddressBar getAddressBar() {
        AddressBar addressBar = super.getAddressBar();
        // Runs after the parent's call, so it overrides any feed address text the parent just set.
        addressBar.setFeedAddressTxt(null);
        // With no presenter, the bar is returned with its text cleared but with no url update.
        if (addressBarPresenter == null) return addressBar;
        addressBarPresenter.updatePageUrl(getPageRealUrl());
        return addressBar;
    }

    @Override
    protected int getAddressToolBarType() {
        // Address bar style 5 maps to toolbar type 11, and every other style maps to type 12.
        if (AddressBarConfig.getAddressBarStyle() == 5) {
            return 11;
        }
        return 12;
    }
}
