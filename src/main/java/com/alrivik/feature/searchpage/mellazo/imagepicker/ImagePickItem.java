package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.text.TextUtils;

import album.AlbumItem;

public class ImagePickItem extends AlbumItem {
    /** The type of a cloud drive pick; local picks are "local". */
    private static final String TYPE_CLOUD_DRIVE = "cloud_alvania";

    public boolean selected = false;
    /** The picker's file type, for example "video". */
    public String fileType;
    public int mediaId;
    public String format;
    /** Cloud drive file id of a cloud pick. */
    public String fid;
    public boolean isPrivate;
    public String prompt;
    /** The AI studio record, template and resource the pick came from, if any. */
    public String recordId;
    public String templateId;
    public String templateName;
    public String sourceTemplateId;
    public String resourceId;
    public String agentId;
    public boolean fromTemplate;
    public String scene;
    public String pagInfo;
    public String coverUrl;
    /** Preview address of a cloud image shown to guests; null if none. */
    public String guestPreviewUrl;

    /**
     * True only for these two tool types. A null toolType gives false.
     */
    public boolean isSpecialEffectTemplate() {
        return "pag_video_image".equals(toolType) || "txt_image_to_special_effects".equals(toolType);
    }

    /** The picked file: its local path, or the url of a cloud pick. */
    public String getUrl() {
        return path;
    }

    /** Where the pick came from: its type ("local" or the cloud drive's). */
    public String getFileFrom() {
        return type;
    }

    public String getThumbnailUrl() {
        return thumbnail;
    }

    public boolean isCloudDrive() {
        return TYPE_CLOUD_DRIVE.equals(type);
    }

    public boolean isCloudFile() {
        return isCloudDrive();
    }

    public String getCloudDriveFid() {
        return fid;
    }

    /** A video can be played once it has a file to play. */
    public boolean isPlayable() {
        return !TextUtils.isEmpty(path);
    }
}
