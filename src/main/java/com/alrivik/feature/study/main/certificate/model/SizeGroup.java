package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A named group of photo sizes for the size menu: either built from the sizes that share a group
 * name, or read from config as a name and the ids of its sizes (the hot group).
 */
@Keep
public class SizeGroup {
    private String groupName;
    private int[] idList;
    private List<PhotoSizeModel> photoSizeList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int[] getIdList() {
        return idList;
    }

    public void setIdList(int[] idList) {
        this.idList = idList;
    }

    public List<PhotoSizeModel> getPhotoSizeList() {
        return photoSizeList;
    }

    public void setPhotoSizeList(List<PhotoSizeModel> photoSizeList) {
        this.photoSizeList = photoSizeList;
    }
}
