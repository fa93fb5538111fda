/*
 * Feed flavour of the SGI web window that names itself SGIFeedWebWindow and adjusts the address
 * bar returned by the parent. getAddressBar sets the feed address text only for the old toolbar
 * style and gives an EvoVoiceToolbar grey text. It then binds the window's web view id to the
 * address bar presenter when one exists. SgiVerticalWebWindow extends this class and runs this
 * method before applying its own changes.
 */
package com.alrivik.feature.searchweb.window.sigfeed;

import android.content.Context;

import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.sgi.SGIWebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.alrivik.feature.webwindow.addressbar.EvoVoiceToolbar;

public class SgiFeedWebWindow extends SGIWebWindow {

    public SgiFeedWebWindow(Context context, SearchWebPresenter presenter, int windowId) {
        super(context, presenter, windowId);
        setWindowNickName("SGIFeedWebWindow");
    }

    /**
     * Only this constructor, which also takes the url and the input-query flag, hides the status
     * bar.
     */
    public SgiFeedWebWindow(Context context, SearchWebPresenter presenter, int windowId, String url, boolean isInputQuery) {
        super(context, presenter, windowId, url, isInputQuery);
        setWindowNickName("SGIFeedWebWindow");
        setStatusBarShow(false);
    }

    @Override
    public void loadSearchPage(String url, int pageOpenSource, boolean isInputQuery, String record) {
        // Adds no behaviour of its own; it only passes the call to the parent.
        super.loadSearchPage(url, pageOpenSource, isInputQuery, record);
    }

    @Override
    public AddressBar getAddressBar() {
        AddressBar addressBar = super.getAddressBar();
        // The feed address text is applied only when the new toolbar style is off.
        if (!isUseNewToolBarStyle()){
            addressBar.setFeedAddressTxt(getFeedAddress());
        }
        AddressToolbar addressToolbar = addressBar.getAddressToolbar();
        // The grey text colour is applied only when the toolbar is an EvoVoiceToolbar; other
        // toolbar types keep their colours.
        if(addressToolbar instanceof EvoVoiceToolbar){
            ((EvoVoiceToolbar) addressToolbar).setTextColorName("Text_Grey2");
        }
        // With no presenter, the bar is returned without binding a web view id.
        if (addressBarPresenter == null) return addressBar;
        addressBarPresenter.bindWebViewId(getWebViewId());
        return addressBar;
    }
}
