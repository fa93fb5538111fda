package com.alrivik.feature.searchpage.mellazo.imagepicker;

import album.AlbumItem;

public class ImagePickItem extends AlbumItem {
    public boolean selected = false;

    /**
     * True only for these two tool types. A null toolType gives false.
     */
    public boolean isSpecialEffectTemplate() {
        return "pag_video_image".equals(toolType) || "txt_image_to_special_effects".equals(toolType);
    }
}
