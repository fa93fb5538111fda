/*
 * Passes the album list's load-more event to its picker container by calling the container's
 * static loadNextPage with the container given at construction.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import com.alrivik.feature.searchpage.mellazo.imagepicker.album.ASMediaAlbumRecyclerView;

public class AlbumActionListener implements ASMediaAlbumRecyclerView.LoadMoreListener {

    final MellaZoImagePickerTabCreateHistoryContainer container;

    AlbumActionListener(MellaZoImagePickerTabCreateHistoryContainer container) {
        this.container = container;
    }

    public void onLoadMore() {
        MellaZoImagePickerTabCreateHistoryContainer.loadNextPage(container);
    }
}
