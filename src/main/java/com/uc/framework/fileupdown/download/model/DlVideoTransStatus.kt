package com.uc.framework.fileupdown.download.model

/**
 * The transcoding state of a downloaded video, as the record keeps it in video_trans_status.
 * ALREADY_SUCCESS marks a video that was transcoded before this download and needs no new run.
 */
enum class DlVideoTransStatus(val status: String) {
    NONE(""),
    TRANSCODING("transcoding"),
    SUCCESS("success"),
    ALREADY_SUCCESS("already_success"),
    FAIL("fail");
}
