/*
 * Takes a URL scan result for a captured window and refreshes that window's address-bar security
 * icon; TopWindowScanCallback hands an instance to each rescan it starts. Nothing happens unless
 * the result is non-null and the window is a WebWindow with an address bar.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.UrlScanCallback;
import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class ScanResultCallback implements UrlScanCallback {
    public final UrlSecurityPlugin owner;
    public final AbsWindow window;

    public ScanResultCallback(UrlSecurityPlugin owner, AbsWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final void onScanResult(String url, UrlScanInfo scanInfo, boolean isAgain) {
        AbsWindow absWindow = this.window;
        if (scanInfo != null && (absWindow instanceof WebWindow)) {
            WebWindow webWindow = (WebWindow) absWindow;
            int result = scanInfo.result;
            if (webWindow != null) {
                AddressBar addressBar = webWindow.getAddressBar();
                if (addressBar != null) {
                    // A result of 3, or a URL equal to the manager's current waiting URL, shows
                    // the scanning icon. Any other result restores the plain security icon.
                    if (result == 3 || UrlScanManager.getWaitingUrl().equals(url)) {
                        addressBar.showScanningIcon();
                    } else {
                        addressBar.resetSecurityIcon();
                    }
                }
            }
        }
    }
}
