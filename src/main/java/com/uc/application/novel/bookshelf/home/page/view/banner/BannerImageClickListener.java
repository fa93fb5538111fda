/*
 * When a banner image is tapped, opens the banner's deep link through the RouterApi service, then
 * records a banner_clk click.
 */
package com.uc.application.novel.bookshelf.home.page.view.banner;

import android.view.View;

import com.norveza.platform.framework.api.router.RouterApi;

import locator.ServiceLocator;

class BannerImageClickListener implements View.OnClickListener {

    final BannerImageView owner;

    BannerImageClickListener(BannerImageView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        RouterApi api = ServiceLocator.getService(RouterApi.class);
        BannerImageView view = owner;
        // With no banner data or no RouterApi, nothing opens but the click is still passed to
        // tracking; track itself skips when the data is null.
        if (BannerImageView.getData(view) != null && api != null) {
            api.open(BannerImageView.getData(view).getBannerDeepLink());
        }
        BannerImageView.trackExpose(view, "banner_clk", false);
    }
}
