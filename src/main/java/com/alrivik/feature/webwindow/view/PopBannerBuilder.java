package com.alrivik.feature.webwindow.view;

import android.content.Context;

import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;

/**
 * The configuration of a pop banner of the web window: where its arrow points, whether a touch
 * outside closes it, whether it is drawn dark, and the banner view it makes. Each kind of banner
 * extends it with its own texts and colours.
 */
public abstract class PopBannerBuilder {

    /** Horizontal offset of the banner's arrow, in pixels. */
    public int arrowOffset;
    public boolean cancelable = true;
    public boolean dark;

    /** Makes the banner view of this configuration. */
    public abstract BasePopupBanner createBanner(Context context);

    public PopBannerBuilder setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
        return this;
    }

    public PopBannerBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopBannerBuilder setDark(boolean dark) {
        this.dark = dark;
        return this;
    }

    /** Points the banner at the toolbox button of that toolbar. */
    public PopBannerBuilder attachToolbar(SmartToolboxToolbar toolbar) {
        return this;
    }
}
