package com.alrivik.feature.clouddrive.newshare

/**
 * A file of a share that breaks the rules and is left out of it: its id, its name, and the id of
 * the folder it sits in (where the user is taken to look at it; blank when unknown).
 */
data class ViolationFileInfo(
    val fid: String = "",
    val fileName: String = "",
    val sourceDirFid: String = ""
)
