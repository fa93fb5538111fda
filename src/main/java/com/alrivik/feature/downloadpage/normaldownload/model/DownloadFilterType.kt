package com.alrivik.feature.downloadpage.normaldownload.model

/** The filters of the download list; displayName is the filter's title in the filter bar. */
enum class DownloadFilterType(val displayName: String) {
    /** By the download's state (downloading, done, failed). */
    STATUS("状态"),

    /** By the file's type (video, document, ...). */
    FILE_TYPE("类型"),

    /** By where the download was started. */
    ENTRY("来源");

    /** The filter's name in stats, as DownloadFilters.putFilterParams names its value. */
    fun getStatName(): String = when (this) {
        STATUS -> "status"
        FILE_TYPE -> "type"
        ENTRY -> "entry"
    }
}
