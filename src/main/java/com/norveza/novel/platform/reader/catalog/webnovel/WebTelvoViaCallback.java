/*
 * Adapts a presenter to the CatalogCallback interface: a refresh request gets the presenter's
 * catalog view and asks it to reset its catalog only when it is a CatalogView; any other view
 * receives nothing.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import ex.CatalogViewCallback;
import tv.CatalogCallback;

public final class WebTelvoViaCallback implements CatalogCallback {

    public final WebTelvoViaPresenter presenter;

    public WebTelvoViaCallback(WebTelvoViaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void requestRefresh() {
        final CatalogViewCallback catalogViewCallback = presenter.getCatalogView();
        if (catalogViewCallback instanceof CatalogView) {
            ((CatalogView) catalogViewCallback).onCatalogReset();
        }
    }
}
