/*
 * Section model carrying a total image count. Any two FolderData items count as the same item, and
 * their contents differ only when imageSize differs, so a count change updates the row in place.
 */
package com.alrivik.feature.study.imagepicker.folder;

import com.alrivik.filepicker.model.BaseItemViewModel;

public class FolderData extends BaseItemViewModel {
    public static final int VIEW_TYPE = 68;
    public final long imageSize;

    public FolderData(long pictureSize) {
        viewType = VIEW_TYPE;
        this.imageSize = pictureSize;
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel newItem) {
        return newItem instanceof FolderData;
    }

    @Override
    public boolean areContentsTheSame(BaseItemViewModel newItem) {
        if (newItem instanceof FolderData) {
            FolderData data = (FolderData) newItem;
            return data.imageSize == imageSize;
        }
        return false;
    }

}
