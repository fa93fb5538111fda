package com.alrivik.chat_native.contentview.markdown.preview

/** The answer kind a markdown preview page is opened for; initDataKey names its initial data. */
enum class BizScene(val initDataKey: String) {
    DS("ds-init-data"),
    DRS("drs-init-data"),
    DRS_REPORT("drs-report-init-data")
}
