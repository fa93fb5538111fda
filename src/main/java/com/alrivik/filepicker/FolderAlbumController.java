package com.alrivik.filepicker;

import android.view.View;

import com.alrivik.filepicker.floatalbum.FloatAlbumContainer;

/**
 * Hears the state of the half album and the float (folder) album: shown, enabled, multi-select,
 * and the clicks on its "more" and format entries. Every entry has an empty default, so a listener
 * implements the ones it needs.
 */
public interface FolderAlbumController {

    default void onFloatAlbumShown(FloatAlbumContainer floatAlbum) {
    }

    default void onAlbumMultiSelectChanged(boolean enabled) {
    }

    default void onAlbumEnabledChanged(boolean enabled) {
    }

    default void setVisible(boolean visible) {
    }

    default void onHalfAlbumMoreClick(View view) {
    }

    default void onHalfAlbumFormatClick(View view) {
    }
}
