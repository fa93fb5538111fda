package com.uc.mirror

/** The download state of a cast video's subtitle; the ordinal is what the player reports, Invalid closes the range. */
enum class VideoCastSubtitleDownloadStatus {
    NotStarted,
    Downloading,
    Success,
    Failed,
    Invalid
}
