package com.norveza.platform.audio.catalog;

/**
 * The close hook AudioCatalogPage gives its AudioBookCatalogView: the view closes the owning page
 * (owner.close()) when the user closes the catalog or picks a chapter.
 */
class CatalogCloseListener implements AudioBookCatalogView.CloseListener {
    final AudioCatalogPage owner;

    CatalogCloseListener(AudioCatalogPage owner) {
        this.owner = owner;
    }
}
