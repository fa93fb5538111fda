/*
 * Holds one picture's ids, dimensions, byte size, hash and type as a plain field object, built
 * from an ImageInfo by from(). @Keep tells code shrinking to leave the class and its members in
 * place under their own names.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.pic;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.ImageInfo;

@Keep
public class PublishPostPicParam {
    private String imgId;
    private String objectId;
    private int width;
    private int height;
    private long size;
    /**
     * Filled from ImageInfo.getImgOutId().
     */
    private String hash;
    /**
     * Set from getMainPicType(); this class gives it a setter but no getter.
     */
    private int picType;

    @Nullable
    public static PublishPostPicParam from(ImageInfo imageInfo) {
        // Returns null for a null ImageInfo or one with an empty URL, so callers must handle null.
        // The URL itself is only checked here, not copied into the result.
        if (imageInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(imageInfo.getUrl())) {
            return null;
        }
        PublishPostPicParam param = new PublishPostPicParam();
        param.setImgId(imageInfo.getImgId());
        param.setObjectId(imageInfo.getObjectId());
        param.setHash(imageInfo.getImgOutId());
        param.setWidth(imageInfo.getWidth());
        param.setHeight(imageInfo.getHeight());
        param.setSize(imageInfo.getSize());
        param.setPicType(imageInfo.getMainPicType());
        return param;
    }

    public String getHash() {
        return hash;
    }

    public int getHeight() {
        return height;
    }

    public String getImgId() {
        return imgId;
    }

    public String getObjectId() {
        return objectId;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
