package com.alrivik.filepicker.model

/** Reads the device's photos for the album picker. */
interface IAlbumFileLoader {

    /** One page of photos: batch index and the offset of its first photo, newest first. */
    fun loadImages(index: Int, offset: Int): MutableList<FileData>

    /** All photos of the media store, newest first. */
    fun loadFromMediaStore(): MutableList<FileData>
}
