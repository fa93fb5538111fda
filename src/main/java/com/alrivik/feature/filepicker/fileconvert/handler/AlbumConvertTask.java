package com.alrivik.feature.filepicker.fileconvert.handler;

import com.alrivik.brivanix.cache.CacheEntry;

import java.util.List;

import filemodel.FileItem;

/**
 * Hands the album images picked for a conversion to the import listener, off the main thread,
 * with the convert type the user chose.
 */
class AlbumConvertTask implements Runnable {

    final FileImportHandler handler;
    final int convertType;
    final List<? extends CacheEntry> imageSources;
    final List<FileItem> selectedItems;

    AlbumConvertTask(FileImportHandler handler, int convertType, List<? extends CacheEntry> imageSources, List<FileItem> selectedItems) {
        this.handler = handler;
        this.convertType = convertType;
        this.imageSources = imageSources;
        this.selectedItems = selectedItems;
    }

    @Override
    public void run() {
        FileImportHandler.ImportListener listener = handler.getCallback();
        if (listener != null) {
            listener.onAlbumImported(convertType, imageSources, selectedItems);
        }
    }
}
