/*
 * Maps each external subtitle import source to the integer stored as importFrom, and maps that
 * integer back.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 外挂字幕的导入来源，value 存入字幕信息的 importFrom */
enum class ImportSubtitleType(val value: Int) {
    /** 网盘文件 */
    CloudDrive(0),
    /** 网盘下载到本地的文件 */
    CloudDriveDownload(1),
    /** 网页下载的文件 */
    WebDownload(2),
    /** 手机文件管理 */
    FileManager(3);

    /**
     * isLocalType relies on CloudDriveDownload through FileManager being the contiguous range
     * 1..3. So 0 (cloud drive) and unknown values such as 7 give false, and a new local source
     * needs a value inside that range.
     */
    companion object {
        /** 未知取值按网盘下载处理 */
        @JvmStatic
        fun fromValue(value: Int): ImportSubtitleType =
            entries.firstOrNull { it.value == value } ?: CloudDriveDownload

        /** 是否为本地文件来源（非网盘） */
        @JvmStatic
        fun isLocalType(value: Int): Boolean = value in CloudDriveDownload.value..FileManager.value
    }
}
