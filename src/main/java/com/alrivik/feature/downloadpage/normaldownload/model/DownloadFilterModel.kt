package com.alrivik.feature.downloadpage.normaldownload.model

/**
 * One filter of the download list (file type, entry or status): the values it can take, in the
 * order the filter menu shows them ("all" meaning no filtering), and the text shown for each.
 */
interface DownloadFilterModel {

    fun getFilterType(): DownloadFilterType

    fun getFilterList(): List<String>

    /** The text shown for [value]; empty for a value the filter does not know. */
    fun convert2Readable(value: String): String
}
