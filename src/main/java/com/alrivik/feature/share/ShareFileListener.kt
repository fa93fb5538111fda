package com.alrivik.feature.share

/** Told which file type was picked in the share menu's file list. */
fun interface ShareFileListener {
    fun onFileTypeClick(type: ShareFileConfig.FileType)
}
