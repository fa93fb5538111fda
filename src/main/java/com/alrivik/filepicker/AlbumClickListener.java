package com.alrivik.filepicker;

import android.view.View;

/**
 * Hears the entries of the picker's album bar (camera, albums, local files, cloud drive, chat
 * files, more). Every entry has an empty default, so a listener implements the ones its bar shows;
 * some entries come under two names from different bars.
 */
public interface AlbumClickListener {

    default void onCameraClick(View view) {
    }

    default void onAlbumClick(View view) {
    }

    default void onLocalAlbumClick(View view) {
    }

    default void onPickerItemClick(View view) {
    }

    default void onLocalFileClick(View view) {
    }

    default void onFileClick(View view) {
    }

    default void onCloudClick(View view) {
    }

    default void onCloudDiskClick(View view) {
    }

    default void onWeChatFileClick(View view) {
    }

    default void onMoreClick(View view) {
    }
}
