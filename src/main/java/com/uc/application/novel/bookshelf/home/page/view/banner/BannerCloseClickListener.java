/*
 * Closes the image banner: stores the banner's module id under SHELF_CLOSED_BANNER_MODULE, hides
 * the view and records a banner_close click.
 */
package com.uc.application.novel.bookshelf.home.page.view.banner;

import android.view.View;

import fv2.KeyValueStore;

class BannerCloseClickListener implements View.OnClickListener {

    final BannerImageView owner;

    BannerCloseClickListener(BannerImageView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        BannerImageView view = owner;
        if (BannerImageView.getData(view) != null) {
            // A single key holds a single id, so closing a later banner replaces the earlier id,
            // and refresh would then show the earlier banner again.
            KeyValueStore.putString("SHELF_CLOSED_BANNER_MODULE", BannerImageView.getData(view).getModuleId());
        }
        // Clearing lastModuleId makes the next refresh treat whatever banner it gets as new.
        BannerImageView.setLastModuleId(view, null);
        view.setVisibility(View.GONE);
        BannerImageView.trackExpose(view, "banner_close", false);
    }
}
