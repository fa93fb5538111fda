package com.alrivik.feature.filepicker;

import com.alrivik.filepicker.model.IAlbumFileLoader;

/**
 * Gives the album picker what it loads its photos with. The app sets its implementation
 * (FilePickerProviderImpl) into ProviderHolder at start; the picker asks ProviderHolder for the
 * loader each time it loads.
 */
public interface AudioBinderInterface {

    /** A loader of the device's photos for one load. */
    IAlbumFileLoader getSelectedData();
}
