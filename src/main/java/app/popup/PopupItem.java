/*
 * PopupBase subtype wrapping one CameraRecordInfo, annotated non-null, set in the constructor and
 * returned as is by getConfig.
 */
package app.popup;

import androidx.annotation.NonNull;

import camerarecord.CameraRecord.CameraRecordInfo;

public class PopupItem extends PopupBase {
    private final CameraRecordInfo config;

    public PopupItem(@NonNull CameraRecordInfo cameraRecordInfo) {
        this.config = cameraRecordInfo;
    }

    @NonNull
    public CameraRecordInfo getConfig() {
        return this.config;
    }
}
