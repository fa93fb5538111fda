package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import picker.ImagePickerOptions;

/**
 * The picker window's creation history tab: a page for the user's earlier creations, whose
 * selection events come out as onSelectChanged.
 */
public class MellaZoImagePickerTabCreateHistoryContainer extends AbsMellaZoImagePickerContainer {
    public MellaZoImagePickerTabCreateHistoryContainer(@NonNull Context context, ImagePickerOptions config) {
        super(context);
    }

    /** Hook for the window: the whole selection of the page. */
    protected void onSelectChanged(JSONObject json) {
    }

    /** Hook for the window: the album list scrolled to its end and wants the next page. */
    protected void onLoadNextPage() {
    }

    /** The album list's load-more event (AlbumActionListener) reaches the container here. */
    static void loadNextPage(MellaZoImagePickerTabCreateHistoryContainer container) {
        container.onLoadNextPage();
    }

    @Override
    public void setMediaType(byte mediaType) {
    }
}
