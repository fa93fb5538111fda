/*
 * When the ad banner's visibility changes, puts the image banner in big mode unless the ad is
 * VISIBLE. INVISIBLE and GONE both count as hidden.
 */
package com.uc.application.novel.bookshelf.home.page.view.banner;

import android.view.View;

import visibility.VisibleChangeListener;

class AdVisibleChangeListener implements VisibleChangeListener {

    final BookShelfBannerView adBannerOwner;

    AdVisibleChangeListener(BookShelfBannerView bannerView) {
        this.adBannerOwner = bannerView;
    }

    @Override
    public void onVisibilityChanged(View v, int visibility) {
        // For example, GONE gives setBigMode(true) and VISIBLE gives setBigMode(false).
        BookShelfBannerView.getImageView(adBannerOwner).setBigMode(visibility != View.VISIBLE);
    }
}
