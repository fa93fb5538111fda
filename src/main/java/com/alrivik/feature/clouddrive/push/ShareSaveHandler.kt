package com.alrivik.feature.clouddrive.push

/**
 * The handler of share-save task messages (task type 17). It holds whether the share-save page is
 * in the foreground, set through CloudDriveMessageListener.setShareSaveForeground; while it is,
 * no toast or stat is produced for a save result.
 */
class ShareSaveHandler {
    companion object {
        @JvmField
        var isForeground: Boolean = false
    }
}
