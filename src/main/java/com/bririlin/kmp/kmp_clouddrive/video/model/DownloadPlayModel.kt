/*
 * Groups a resolution name, record id hash and download URL, plus an optional format, into one
 * mutable value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class DownloadPlayModel(
    var resolutionName: String,                          //分辨率名称
    var recordIdMd5: String,
    var downloadUrl: String,                              //下载地址
    val format: String? = null                           //视频格式
) {

    /**
     * Three-argument form that sets format to null.
     */
    constructor(resolutionName: String, recordIdMd5: String, downloadUrl: String) :
            this(resolutionName, recordIdMd5, downloadUrl, null)
}
