package com.alrivik.feature.readingcenter;

import syvemex.CuteNewGiftManager;
import com.norveza.platform.community.quark.giftpack.CuteNewGiftBean;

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
    public final void onPolicyChanged(CuteNewGiftBean giftPolicy) {
        DorriTiaPage.onGiftPolicyChanged(this.page, giftPolicy);
    }
}
