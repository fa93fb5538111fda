/*
 * Lists message-center scene types, each with a numeric code, a priority and a retention period in
 * milliseconds.
 */
package com.alrivik.feature.clouddrive.messagecenter.model

enum class SceneType(val code: Int, val priority: Int, val retentionMs: Long) {
    ABNORMAL_LOGIN(1, 0, 0),
    /**
     * 30 * 24 * 3600 is computed as Int (2,592,000), and multiplying by 1000L makes the result
     * Long, so 2,592,000,000 ms (thirty days) does not overflow.
     */
    SHARE_UPDATE(2, 0, 30 * 24 * 3600 * 1000L),
    UPLOAD_COMPLETE(3, 1, 24 * 3600 * 1000L),
    DOWNLOAD_COMPLETE(4, 1, 24 * 3600 * 1000L),
    BACKUP_COMPLETE(5, 1, 24 * 3600 * 1000L),
    DECOMPRESS_COMPLETE(6, 2, 30 * 60 * 1000L),
    DOC_CONVERT_COMPLETE(7, 2, 30 * 60 * 1000L),
    ASR_COMPLETE(8, 2, 30 * 60 * 1000L),
    VIDEO_SUMMARY(9, 2, 30 * 60 * 1000L),
    FILE_RESTORE(10, 1, 24 * 3600 * 1000L),
    FILE_DELETE(11, 1, 24 * 3600 * 1000L),
    SPACE_CLEAN(12, 3, 0),
    BACKUP_ENABLE(13, 3, 0),
    ;

    companion object
}
