/*
 * Holds the data for a paragraph meme: a main picture with its id, link, size and type, plus a
 * thumbnail with its own size. It has no logic of its own. ParagraphInfo reads the thumbnail and
 * mainPicType to decide whether a meme is shown and in which mode.
 */
package com.norveza.novel.platform.reader.business.paragraph.bean;

import androidx.annotation.Keep;

/**
 * 段落Meme数据
 */
@Keep
public class ParagraphMemeInfo {
    /** 展示是图片 **/
    public static final int EMOJI_TYPE_IMAGE = 1;
    /** 展示是emoji **/
    public static final int EMOJI_TYPE_EMOJI = 2;

    /** 主meme图片id **/
    private String mainPicId;
    /** 主meme图片链接 **/
    private String mainPic;
    /** 主meme图片宽度 **/
    private int mainPicWidth;
    /** 主meme图片高度 **/
    private int mainPicHeight;

    /** 展示缩略图宽度 **/
    private int thumbnailWidth;
    /** 展示缩略图高度 **/
    private int thumbnailHeight;
    /** 展示缩略图 **/
    private String thumbnail;
    /** 展示meme图片的类型,1是图片,2是emoji **/
    private int mainPicType;

    public String getMainPic() {
        return mainPic;
    }

    public int getMainPicHeight() {
        return mainPicHeight;
    }

    public String getMainPicId() {
        return mainPicId;
    }

    /**
     * ParagraphInfo.getHotParagraphMode maps 1 (EMOJI_TYPE_IMAGE) to the large meme mode and any
     * other value, including 2, to the small one.
     */
    public int getMainPicType() {
        return mainPicType;
    }

    public int getMainPicWidth() {
        return mainPicWidth;
    }

    /**
     * ParagraphInfo.hasMemInfo counts a meme only when this is non-empty, so a meme without a
     * thumbnail is shown in text mode.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public void setMainPicHeight(int mainPicHeight) {
        this.mainPicHeight = mainPicHeight;
    }

    public void setMainPicId(String mainPicId) {
        this.mainPicId = mainPicId;
    }

    public void setMainPicType(int mainPicType) {
        this.mainPicType = mainPicType;
    }

    public void setMainPicWidth(int mainPicWidth) {
        this.mainPicWidth = mainPicWidth;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }
}
