package com.alrivik.feature.clouddrive.sharealbum

/**
 * The state of a moment being published to a shared album: nothing to upload, uploading, paused,
 * failed, all files uploaded, or published.
 */
enum class AlbumMomentStatus {
    Empty,
    Running,
    Paused,
    Fail,
    Uploaded,
    Success
}
