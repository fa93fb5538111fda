package com.uc.sdk.cms.data;

/**
 * CMS data whose item may carry an image pack: the folder the pack was unpacked to, or, for
 * bundled data, its path inside the assets.
 */
public class CMSMultiData<T> extends CMSData<T> {
    private String imagePackSavePath;
    private boolean inAssets;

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
