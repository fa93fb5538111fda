package com.uc.framework.fileupdown.download.adapter.apollo.export

/** The state of a download run by the media engine (for example an m3u8 stream). */
enum class ApolloMediaDlState {
    INIT,
    RUNNING,
    RETRY,
    STOPPED,
    ERROR,
    DATA_COMPLETE,
    DATA_CONVERT_STARTED,
    DATA_CONVERT_END,
    COMPLETE
}
