/*
 * Mutable carrier for one snapshot-share request: ScreenShotShareController reads windowId to find
 * the source web view and showPreview to choose dialog or direct sharing, and fills shareParam
 * with the saved image path.
 */
package com.alrivik.feature.share.sharepreview.data;

import android.net.Uri;

import app.share6.ShareParams;

public class JsSnapshotShareParam {
    public boolean autoShare = false;
    public Uri imageUri;
    public PREVIEW_TYPE previewType;
    public ShareParams shareParam;
    public boolean showPreview;
    public String webUrl;
    public int windowId;

    public enum PREVIEW_TYPE {
        H5_SNAPSHOT,
        IMAGE_URI
    }

    public JsSnapshotShareParam() {
        this.previewType = PREVIEW_TYPE.H5_SNAPSHOT;
    }
}
