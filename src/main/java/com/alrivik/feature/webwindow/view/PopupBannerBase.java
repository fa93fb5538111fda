package com.alrivik.feature.webwindow.view;

import android.content.Context;

import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;

/**
 * The configuration of a banner shown above the web window's toolbar: the left margin of its
 * arrow, whether the arrow shows, whether a touch outside closes it, the toolbar it points at,
 * and the banner view it makes.
 */
public abstract class PopupBannerBase {

    /** Left margin of the arrow, in pixels. */
    public int leftMargin;
    public boolean cancelable = true;
    public boolean arrowVisible = true;
    public SmartToolboxToolbar smartToolbar;

    /** Makes the banner view of this configuration. */
    public abstract BasePopupBanner createBanner(Context context);

    public PopupBannerBase setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public PopupBannerBase setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopupBannerBase setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
        return this;
    }

    public PopupBannerBase setSmartToolbar(SmartToolboxToolbar smartToolbar) {
        this.smartToolbar = smartToolbar;
        return this;
    }
}
