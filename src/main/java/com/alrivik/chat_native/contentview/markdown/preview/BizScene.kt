package com.alrivik.chat_native.contentview.markdown.preview

/**
 * The answer kind a markdown preview page is opened for; initDataKey names its initial data.
 * [updateDataKey] is the "e" key later data is posted to the page under (the initial data's key
 * unless a scene names another); [pageReadyEvent] is the "e" of the message the page posts once it
 * is ready — null means the scene sends none and counts as ready at once.
 */
enum class BizScene(
    val initDataKey: String,
    val updateDataKey: String = initDataKey,
    val pageReadyEvent: String? = null,
) {
    DS("ds-init-data"),
    DRS("drs-init-data"),
    DRS_REPORT("drs-report-init-data")
}
