package com.alrivik.feature.study.wximport

/**
 * Imports files from WeChat into a chat, served through the service hub: [params] is the query
 * string of the import page (uid, extensions), and [callback] gets the page's result url, whose
 * "param" query holds the picked file list.
 */
interface WeChatImportService {

    fun importFiles(params: String, callback: (String) -> Unit)
}
