/*
 * Implements PhotoSizeAdapter.Listener while declaring no methods of its own, holding only the
 * public menuView reference.
 */
package com.alrivik.feature.study.main.certificate.view;

import app.certificate.adapter.PhotoSizeAdapter;

public final class SelectSizeCallback implements PhotoSizeAdapter.Listener {
    public final SelectSizeMenuView menuView;

    public SelectSizeCallback(SelectSizeMenuView selectSizeMenuView) {
        this.menuView = selectSizeMenuView;
    }
}
