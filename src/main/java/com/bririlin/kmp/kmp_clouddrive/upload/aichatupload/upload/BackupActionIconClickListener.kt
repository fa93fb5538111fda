package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

/**
 * The uploader config of the search page's AI panel: the config of [ChatUploaderConfigBuilder]
 * plus the [page] the uploads come from (e.g. "search_mid_page").
 */
class BackupActionIconClickListener : ChatUploaderConfigBuilder() {

    var page: String = ""
        private set

    fun setPage(page: String): BackupActionIconClickListener {
        this.page = page
        return this
    }
}
