package com.alrivik.feature.webwindow.pictureviewer.gallery;

import java.util.List;

/** The gallery's opening parameters under the name some callers use; see {@link GalleryParam}. */
public class GalleryViewerParams extends GalleryParam {

    public GalleryViewerParams(List<GalleryItem> items) {
        super(items);
    }
}
