/*
 * Keeps the parent's page-start handling and also passes the url of any SGI page that starts
 * loading to the bound SgiVerticalWebWindow. The window then uses that url as its real page url.
 */
package com.alrivik.feature.searchweb.window.sgivertical;

import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.window.Contract$View;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.searchweb.sgifeed.SgiFeedController;

public class SgiVerticalWebViewClient extends SgiFeedController {

    public SgiVerticalWebViewClient(WindowManager2 windowManager) {
        super(windowManager);
        blockNavigation = false;
    }

    @Override
    public void onWebPageStarted(WebView webView, String url, boolean isMainResource) {
        super.onWebPageStarted(webView, url, isMainResource);
        // Both checks must hold: non-SGI urls and views of any other type are ignored.
        if (SearchWindowUtil.isSgiPageUrl(url)) {
            Contract$View view = getContractView();
            if (view instanceof SgiVerticalWebWindow) {
                ((SgiVerticalWebWindow) view).onRealUrlChanged(url);
            }
        }
    }
}
