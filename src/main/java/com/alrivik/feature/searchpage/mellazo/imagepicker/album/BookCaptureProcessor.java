package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

/**
 * What an album's owner is to its {@link MediaAlbumAdapter} (setOnItemChange): the picker container
 * implements it. It declares nothing; the adapter only takes it.
 */
public interface BookCaptureProcessor {
}
