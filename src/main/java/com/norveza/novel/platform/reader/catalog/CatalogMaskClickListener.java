/*
 * Forwards a click on the attached view to the catalog view's sort handler, onSortClicked, and
 * does nothing else.
 */
package com.norveza.novel.platform.reader.catalog;

import android.view.View;

class CatalogMaskClickListener implements android.view.View.OnClickListener {
    final CommonTelvoViaView catalogView;

    CatalogMaskClickListener(CommonTelvoViaView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void onClick(View view) {
        this.catalogView.onSortClicked();
    }
}
