package com.bririlin.kmp.kmp_clouddrive.api

/** A failed save of shared files to the drive: the server's [errorCode] and its message. */
class ShareSaveException(val errorCode: Int, message: String?) : Exception(message)
