package com.alrivik.feature.filepicker;

import com.alrivik.filepicker.model.IAlbumFileLoader;

import album.AlbumFileLoader;

/**
 * What the album picker loads its photos with (set at start into ProviderHolder): a new reader of
 * the device's media store for each load, newest photos first.
 */
public class FilePickerProviderImpl implements AudioBinderInterface {

    @Override
    public IAlbumFileLoader getSelectedData() {
        return new AlbumFileLoader();
    }
}
