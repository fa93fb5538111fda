package com.bririlin.kmp.kmp_clouddrive.filemanager

/**
 * Where a cloud file is stored on the device: its [path] ("" when it is not), and the [source]
 * that put it there (for example "download").
 */
data class LocalPathInfo(val path: String, val source: String?)
