package com.alrivik.filepicker;

import com.alrivik.filepicker.model.ImageSearchSampleConfig;

/**
 * Hears the sample images the picker offers (from the half album, the album pop-up or the sample
 * list). Every entry has an empty default, so a listener implements the ones its picker shows.
 */
public interface SampleDataListener {

    default void onSampleItemClick(ImageSearchSampleConfig.SampleItem item) {
    }

    default void onSampleItemPicked(ImageSearchSampleConfig.SampleItem item) {
    }

    default void onHalfAlbumSampleClick(ImageSearchSampleConfig.SampleItem sampleItem) {
    }

    default void onAlbumPopSampleClick(ImageSearchSampleConfig.SampleItem sampleItem) {
    }
}
