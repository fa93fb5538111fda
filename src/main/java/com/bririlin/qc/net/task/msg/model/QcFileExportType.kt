package com.bririlin.qc.net.task.msg.model

/** The kind of file an answer is exported to; [type] is the file type the export request names. */
enum class QcFileExportType(val type: String) {
    PDF("pdf"),
    DOC("doc"),
}
