/*
 * Banner ad container that creates a second FrameLayout when constructed and hands it out through
 * getClickViewContainer.
 */
package com.uc.miniprogram.ad.views;

import android.content.Context;
import android.widget.FrameLayout;

import ui.click.ClickableViewGroupHolder;

public class MiniProgramBannerAdContainer extends FrameLayout {
    private FrameLayout clickContainer;

    public MiniProgramBannerAdContainer(Context context) {
        super(context);
        clickContainer = new FrameLayout(context);
    }

    public FrameLayout getClickViewContainer() {
        return clickContainer;
    }

    public ClickableViewGroupHolder getBanner() {
        return null;
    }
}
