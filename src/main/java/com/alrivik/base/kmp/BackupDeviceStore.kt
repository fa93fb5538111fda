/*
 * Serves ContentStore reads from the cloud drive environment value and sends writes to the
 * clipboard through ClipboardHelper.
 */
package com.alrivik.base.kmp

import app.clipboard.ClipboardHelper as ClipboardTextCleaner
import com.alrivik.feature.clouddrive.CloudDriveHelper
import proxy.ContentStore

class BackupDeviceStore: ContentStore {
    override fun getValue(): String {
        return CloudDriveHelper.getEnv().value
    }

    override fun setContent(content: String) {
        ClipboardTextCleaner.getInstance().setText(content)
    }
}
