package com.alrivik.feature.readingcenter;

import syvemex.CuteNewGiftManager;
import syvemex.GiftPolicy;

/**
 * Forwards gift policy changes to DorriTiaPage's static handler with the page given at
 * construction.
 */
public final class DorriTiaPageListener implements CuteNewGiftManager.Listener {
    public final DorriTiaPage page;

    public DorriTiaPageListener(DorriTiaPage dorriTiaPage) {
        this.page = dorriTiaPage;
    }

    @Override
    public final void onPolicyChanged(GiftPolicy giftPolicy) {
        DorriTiaPage.onGiftPolicyChanged(this.page, giftPolicy);
    }
}
