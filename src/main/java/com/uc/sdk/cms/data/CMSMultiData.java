package com.uc.sdk.cms.data;

import com.uc.sdk.cms.model.bean.CMSDataItem;

/**
 * CMS data whose item may carry an image pack: the folder the pack was unpacked to, or, for
 * bundled data, its path inside the assets.
 */
public class CMSMultiData<T> extends CMSData<T> {
    private String imgPack;
    private String imagePackSavePath;
    private boolean inAssets;

    /** The URL of the item's image pack, from its "img_pack" key. */
    public String getImgPack() {
        return imgPack;
    }

    /** Copies the meta data of {@code item}, its image pack URL included. */
    @Override
    public void parseCMSDataItem(CMSDataItem item) {
        super.parseCMSDataItem(item);
        if (item != null) {
            imgPack = item.imgPack;
        }
    }

    public String getImagePackSavePath() {
        return imagePackSavePath;
    }

    public void setImagePackSavePath(String imagePackSavePath) {
        this.imagePackSavePath = imagePackSavePath;
    }

    public boolean isInAssets() {
        return inAssets;
    }

    public void setInAssets(boolean inAssets) {
        this.inAssets = inAssets;
    }
}
