package com.alrivik.feature.downloadpage.normaldownload.utils

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * One item of the CMS "cms_download_entry_config" list: how the download page treats the downloads
 * that came from one entry (the "entry" header of a task, e.g. "quark_web"): the name shown for
 * the entry, the functions the page must not offer for its tasks (e.g. "上传到网盘"), and what to
 * say when a task's file was deleted.
 */
@Keep
class CmsDownloadEntryConfig : BaseCMSBizData() {
    @JSONField(name = "entry")
    var entry: String = ""

    @JSONField(name = "entry_name")
    var entryName: String = ""

    var blockFunctions: List<String>? = null

    /** Empty: the page builds its own text from [entryName]. */
    var fileDeletedToast: String? = null

    /** Stays true when the key is missing from the payload. */
    var showFileDeletedDialog: Boolean = true
}
