/*
 * Holds a list, an index and the main home share card as public final fields, set once in the
 * constructor, for use through the d_2.b_2 interface it implements.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave;

import com.google.android.material.tabs.d_2;

import java.util.List;

public final class ShareCardTabHolder implements d_2.b_2 {
    public final int index;
    public final List list;
    public final MainHomeShareCard shareCard;

    public ShareCardTabHolder(List list, int index, MainHomeShareCard mainHomeShareCard) {
        this.list = list;
        this.index = index;
        this.shareCard = mainHomeShareCard;
    }
}
