/*
 * Holds the album top bar's display flags as plain booleans, all true at construction, each with a
 * getter and a setter. A setter changes one flag with no checks between flags. An entry's presence
 * (has...) and its tap state (...Enabled) are separate flags, so an entry can show yet be
 * disabled.
 */
package com.alrivik.filepicker;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * What the album top bar shows: which entries (camera, album, local files, cloud drive, WeChat
 * files) it has and which of them can be tapped, and whether its title and edit button show.
 * Every entry is shown and enabled until a setter says otherwise.
 */
public class AlbumTopBarConfig {

    /**
     * The title and edit button flags, both on until a setter turns them off.
     */
    private boolean showTitle = true;
    private boolean enableEdit = true;

    /**
     * Presence flags: whether each entry appears in the bar at all. Turning one off leaves its
     * enabled flag as it was.
     */
    private boolean hasCamera = true;
    private boolean hasAlbum = true;
    private boolean hasLocalFile = true;
    private boolean hasCloudDisk = true;
    private boolean hasWeChatFile = true;

    /**
     * Tap flags, kept apart from the presence flags above; setting either kind never changes the
     * other.
     */
    private boolean cameraEnabled = true;
    private boolean albumEnabled = true;
    private boolean localFileEnabled = true;
    private boolean cloudDiskEnabled = true;
    private boolean weChatFileEnabled = true;

    /** The context the bar's messages (toasts) use. */
    public Context context() {
        // Read from AppContextHolder on each call rather than stored here, so the config holds no
        // context of its own.
        return AppContextHolder.getContext();
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    public boolean hasCamera() {
        return hasCamera;
    }

    /**
     * Like every setter here, this changes only its own flag.
     */
    public void setHasCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    public boolean hasAlbum() {
        return hasAlbum;
    }

    public void setHasAlbum(boolean hasAlbum) {
        this.hasAlbum = hasAlbum;
    }

    public boolean hasLocalFile() {
        return hasLocalFile;
    }

    public void setHasLocalFile(boolean hasLocalFile) {
        this.hasLocalFile = hasLocalFile;
    }

    public boolean hasCloudDisk() {
        return hasCloudDisk;
    }

    public void setHasCloudDisk(boolean hasCloudDisk) {
        this.hasCloudDisk = hasCloudDisk;
    }

    public boolean hasWeChatFile() {
        return hasWeChatFile;
    }

    public void setHasWeChatFile(boolean hasWeChatFile) {
        this.hasWeChatFile = hasWeChatFile;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public boolean isAlbumEnabled() {
        return albumEnabled;
    }

    public void setAlbumEnabled(boolean albumEnabled) {
        this.albumEnabled = albumEnabled;
    }

    public boolean isLocalFileEnabled() {
        return localFileEnabled;
    }

    public void setLocalFileEnabled(boolean localFileEnabled) {
        this.localFileEnabled = localFileEnabled;
    }

    public boolean isCloudDiskEnabled() {
        return cloudDiskEnabled;
    }

    public void setCloudDiskEnabled(boolean cloudDiskEnabled) {
        this.cloudDiskEnabled = cloudDiskEnabled;
    }

    public boolean isWeChatFileEnabled() {
        return weChatFileEnabled;
    }

    public void setWeChatFileEnabled(boolean weChatFileEnabled) {
        this.weChatFileEnabled = weChatFileEnabled;
    }
}
