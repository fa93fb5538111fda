package com.alrivik.feature.clouddrive.share

/** The cloud file a share dialog is opened for: its id, name, size, type and where the share comes from. */
class CloudDriveShareInfo {
    var fileId: String? = null
    var fileName: String? = null
    var fileSize: Int = 0
    var fileType: Int = 0
    var fromWhere: String? = null
}
