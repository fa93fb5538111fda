package com.alrivik.feature.study.main.certificate.model;

import java.io.Serializable;

/**
 * One photo size of the certificate camera, as the size list (asset, CMS or the user's custom
 * size) describes it: its id, group and name, size in millimetres and pixels, print dpi, allowed
 * background colours, file size limit and where the face sits in the crop.
 */
public class SizeInfo implements Serializable {

    private int sizeId;
    private String groupName;
    private String sizeName;
    private String desc;
    /** Width in millimetres. */
    private int width;
    /** Height in millimetres. */
    private int height;
    private int pxWidth;
    private int pxHeight;
    /** Print resolution as text, e.g. "300". */
    private String dpi;
    /** Allowed background colours, e.g. "白色、蓝色". */
    private String colorList;
    /** The text that tells the user the limits of this size. */
    private String limit;
    /** The allowed file size range in KB, e.g. "(0,0)". */
    private String sizeLimit;
    /** 1 when the photo is cropped to this size around the face, 0 otherwise. */
    private int cropFlag;
    /** The face width as a part of the photo width. */
    private float faceWRatio;
    /** The vertical centre of the face as a part of the photo height. */
    private float faceYCenter;

    public SizeInfo() {
    }

    public int getSizeId() {
        return sizeId;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPxWidth() {
        return pxWidth;
    }

    public void setPxWidth(int pxWidth) {
        this.pxWidth = pxWidth;
    }

    public int getPxHeight() {
        return pxHeight;
    }

    public void setPxHeight(int pxHeight) {
        this.pxHeight = pxHeight;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    /** The dpi as a number; 0 when it is missing or not a number. */
    public int getDpiInt() {
        if (dpi == null) {
            return 0;
        }
        try {
            return Integer.parseInt(dpi.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getColorList() {
        return colorList;
    }

    public void setColorList(String colorList) {
        this.colorList = colorList;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(String sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public int getCropFlag() {
        return cropFlag;
    }

    public void setCropFlag(int cropFlag) {
        this.cropFlag = cropFlag;
    }

    public float getFaceWRatio() {
        return faceWRatio;
    }

    public void setFaceWRatio(float faceWRatio) {
        this.faceWRatio = faceWRatio;
    }

    public float getFaceYCenter() {
        return faceYCenter;
    }

    public void setFaceYCenter(float faceYCenter) {
        this.faceYCenter = faceYCenter;
    }
}
