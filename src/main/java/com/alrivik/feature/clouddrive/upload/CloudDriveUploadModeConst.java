package com.alrivik.feature.clouddrive.upload;

/**
 * The upload modes a cloud-drive upload record carries (FileUploadRecord#setUploadMode): where in
 * the app the upload came from. The key is the number stored with the record.
 */
public enum CloudDriveUploadModeConst {
    UPLOAD_MODE_DEFAULT(0),
    UPLOAD_MODE_EXTERNAL(1),
    UPLOAD_MODE_EXTERNAL_FILE(2),
    UPLOAD_MODE_EXTEND_DEVICE(3),
    UPLOAD_MODE_SUBJECT_CUTOUT(4),
    UPLOAD_MODE_AI_STUDIO(5),
    UPLOAD_MODE_CAMERA_SCAN_WORD(6),
    UPLOAD_MODE_CAMERA_SCAN_TABLE(7),
    UPLOAD_MODE_CAMERA_SCAN_EXPORT(8),
    UPLOAD_MODE_CAMERA_SCAN_WORDFORMAT(9),
    UPLOAD_MODE_SCAN_TRANSLATE(10),
    UPLOAD_MODE_SCAN_OTHER(11),
    UPLOAD_MODE_SCAN_HISTORY(12),
    UPLOAD_MODE_PROFILE_PHOTO_EXPORT(13),
    UPLOAD_MODE_SCAN_BOOK(14),
    UPLOAD_MODE_QUESTION_SET_EXPORT(15),
    UPLOAD_MODE_SCAN_ERASE(16),
    UPLOAD_MODE_SCAN_SCREEN(17),
    UPLOAD_MODE_SCAN_CERTIFICATES(18),
    UPLOAD_MODE_SCAN_REPAIR(19);

    private final int key;

    CloudDriveUploadModeConst(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
