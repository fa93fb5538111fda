package com.norveza.novel.platform.reader.setting.catalog;

import android.graphics.Bitmap;

import app.service.api.AdService;

/**
 * Receives the cover bitmap for the catalog view.
 */
class CatalogCoverCallback implements AdService.AdBitmapCallback {

    final NovelBaseITelvoViaView catalogView;

    CatalogCoverCallback(NovelBaseITelvoViaView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap restores the default cover instead of leaving the image empty.
        if (bitmap == null) {
            NovelBaseITelvoViaView.loadDefaultCover(this.catalogView);
        } else {
            this.catalogView.coverImage.setImageBitmap(bitmap);
        }
    }
}
