package com.alrivik.chat_native.export

/** The export sheet while it exports a file: the same dialog as [ExportDialog]. */
typealias FileExportingDialog = ExportDialog
