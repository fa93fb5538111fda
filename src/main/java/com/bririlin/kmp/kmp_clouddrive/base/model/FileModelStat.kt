@file:JvmName("FileModelStat")

package com.bririlin.kmp.kmp_clouddrive.base.model

/**
 * The file's own stat params: its id, name, source and format; a missing value is sent as "".
 */
fun FileModel.fileStat(): MutableMap<String, String> = linkedMapOf(
    "file_id" to (fid ?: ""),
    "title" to (fileName ?: ""),
    "file_source" to (fileSource ?: ""),
    "format" to (formatType ?: ""),
)
