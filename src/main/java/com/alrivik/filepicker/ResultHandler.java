package com.alrivik.filepicker;

import java.util.List;

import album.AlbumItem;

/**
 * Receives what the picker hands back: a batch, a single item, the confirmed items, or a change
 * of the current selection. Every entry has an empty default, so a handler implements the ones it
 * needs.
 */
public interface ResultHandler {

    default void onBatchResult(List<AlbumItem> items) {
    }

    default void onSingleResult(AlbumItem data) {
    }

    default void onResultItems(List<AlbumItem> result) {
    }

    default void onItemsChanged(List<AlbumItem> items) {
    }

    default void onItemSelected(AlbumItem itemData) {
    }
}
