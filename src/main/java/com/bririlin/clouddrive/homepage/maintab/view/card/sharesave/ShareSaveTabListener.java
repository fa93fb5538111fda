/*
 * Stores the tab item list, a tab index and the share card for use as a tab callback, and adds no
 * behaviour beyond holding these values.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave;

import com.google.android.material.tabs.d_2;

import java.util.List;

public final class ShareSaveTabListener implements d_2.b_2 {
    public final List tabItems;
    public final int tabIndex;
    public final MainHomeShareCard shareCard;

    public ShareSaveTabListener(List tabItems, int tabIndex, MainHomeShareCard shareCard) {
        this.tabItems = tabItems;
        this.tabIndex = tabIndex;
        this.shareCard = shareCard;
    }

}
