/*
 * Serializable holder for one album id, kept by @Keep; the setter is named setTopicInfo but writes
 * albumId.
 */
package com.uc.application.novel.readerbusiness.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BookToAlbumInfo implements Serializable {

    private String albumId;

    public String getAlbumId() {
        return albumId;
    }

    public void setTopicInfo(String albumId) {
        this.albumId = albumId;
    }
}
