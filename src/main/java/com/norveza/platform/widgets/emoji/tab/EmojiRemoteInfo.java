/*
 * Holds one remote emoji or GIF entry: main picture, thumbnail and meme group fields, all filled
 * through setters. @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class EmojiRemoteInfo {
    /**
     * Type code for the add-emoji entry, next to 2 for emoji and 1 for GIF images.
     */
    public static final int EMOJI_TYPE_ADD_EMOJI = 3;
    /** emoji表情 */
    public static final int EMOJI_TYPE_EMOJI = 2;
    /** gif动图 */
    public static final int EMOJI_TYPE_IMAGE = 1;
    // gif图路径
    private String mainPic;
    // gif宽
    private int mainPicWidth;
    // 一些标识
    private int mainPicType;
    /**
     * Pairs with mainPicWidth as the main picture's size.
     */
    private int mainPicHeight;
    private String mainPicId;
    /**
     * Flag for custom emoji; its accessors are isCustomEmoji and setCustomEmoji.
     */
    private boolean isCustomEmoji;

    private String objectId;
    private String thumbnail;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private long size;
    private String squarePic;
    private String memeName;
    /** 表情包ID */
    private long memeId;

    public String getMainPic() {
        return mainPic;
    }

    public int getMainPicHeight() {
        return mainPicHeight;
    }

    public String getMainPicId() {
        return mainPicId;
    }

    public int getMainPicType() {
        return mainPicType;
    }

    public int getMainPicWidth() {
        return mainPicWidth;
    }

    public long getMemeId() {
        return memeId;
    }

    public String getMemeName() {
        return memeName;
    }

    public String getObjectId() {
        return objectId;
    }

    public long getSize() {
        return size;
    }

    public String getSquarePic() {
        return squarePic;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    /**
     * A thumbnail counts as valid only when both dimensions are positive and the URL is non-empty;
     * width 120 with height 0 returns false whatever the URL.
     */
    public boolean isThumbnailValid() {
        return thumbnailHeight > 0 && thumbnailWidth > 0 && !TextUtils.isEmpty(thumbnail);
    }

    public boolean isCustomEmoji() {
        return isCustomEmoji;
    }

    public void setCustomEmoji(boolean customEmoji) {
        isCustomEmoji = customEmoji;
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

    public void setMemeId(long memeId) {
        this.memeId = memeId;
    }

    public void setMemeName(String memeName) {
        this.memeName = memeName;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSquarePic(String squarePic) {
        this.squarePic = squarePic;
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
