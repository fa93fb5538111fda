package com.uc.framework.fileupdown.download.model

/** Whether a download record stands for a single file or a folder; the int is the stored file_type. */
enum class DownloadFileType(val fileType: Int) {
    FILE(0),
    FOLDER(1);
}
