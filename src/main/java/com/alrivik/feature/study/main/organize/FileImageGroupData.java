/*
 * A serializable group of copied image entries that carries two progress flags, finish and notify,
 * and an identifier. Its setters return this, so calls can be chained.
 */
package com.alrivik.feature.study.main.organize;

import com.alrivik.feature.study.main.util.FileCopyDataBean;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class FileImageGroupData implements Serializable {

    public List<FileCopyDataBean> imageList;
    /**
     * Both flags start as false, the Java default, until their setters change them.
     */
    public boolean hasFinish;
    public boolean hasNotify;
    public String groupId;

    /**
     * Each new group gets a random UUID as its id, so two groups built from the same list still
     * differ. setGroupId can replace it later.
     */
    public FileImageGroupData(List<FileCopyDataBean> imageList) {
        this.imageList = imageList;
        groupId = UUID.randomUUID().toString();
    }

    public List<FileCopyDataBean> getImageList() {
        return imageList;
    }

    public FileImageGroupData setImageList(List<FileCopyDataBean> imageList) {
        this.imageList = imageList;
        return this;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public FileImageGroupData setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
        return this;
    }

    public boolean isHasNotify() {
        return hasNotify;
    }

    public FileImageGroupData setHasNotify(boolean hasNotify) {
        this.hasNotify = hasNotify;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public FileImageGroupData setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
