/*
 * Routes a tap on one of the header's import types to the presenter's onSourceSelected, passing
 * the item type unchanged.
 */
package com.alrivik.feature.filepicker.fileconvert;

import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresentCallback;
import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresenter;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertHeaderImportContainer;

public final class HeaderImportListener implements FileConvertHeaderImportContainer.ImportTypeClickListener {
    /**
     * Held as the callback interface but cast to FileConvertPresenter on each click. It must
     * therefore be given that class, or the click throws ClassCastException.
     */
    public final FileConvertPresentCallback presenter;

    public HeaderImportListener(FileConvertPresentCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onImportTypeClick(int itemType) {
        ((FileConvertPresenter) (this.presenter)).onSourceSelected(itemType);
    }
}
