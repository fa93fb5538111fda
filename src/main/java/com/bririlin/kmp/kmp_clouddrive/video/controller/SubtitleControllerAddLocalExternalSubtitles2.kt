/*
 * Filters subtitle import entries in two passes: it drops entries whose path gives a null or blank
 * MD5, then keeps only the first entry for each MD5.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import subtitle2.SubtitleFileUtil
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData

private fun distinctImportSubtitles(
    distinctImportList: List<VideoImportSubtitleData>,
    errMsgList: MutableList<String>,
): List<VideoImportSubtitleData> {
    // 校验一：排除无效资源（存在校验）
    val availableImportSubtitles = distinctImportList
        .map { it.copy(md5 = SubtitleFileUtil.getPathMd5(it.path) ?: "") }
        .filter { !it.md5.isNullOrBlank() }
    if (availableImportSubtitles.size != distinctImportList.size) {
        errMsgList += "字幕文件不存在"
    }

    // 校验二：排除重复资源（md5校验）
    val distinctSubtitles = availableImportSubtitles
        .distinctBy { it.md5 } // 排除md5相同的文件
    // One message covers any number of duplicates. For example, MD5s a, b, a leave a, b and add
    // "字幕文件重复" once.
    if (distinctSubtitles.size != availableImportSubtitles.size) {
        errMsgList += "字幕文件重复"
    }
    return distinctSubtitles
}
