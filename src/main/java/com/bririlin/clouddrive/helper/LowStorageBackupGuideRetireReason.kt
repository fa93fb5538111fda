/*
 * Reasons a low-storage backup guide is retired, each mapped to its wire string.
 */
package com.bririlin.clouddrive.helper

enum class LowStorageBackupGuideRetireReason(val wireValue: String) {
    NONE("none"),
    DISPLAY_EXPIRED("displayExpired"),
    BACKUP_ENABLED("backupEnabled"),
    STORAGE_RECOVERED("storageRecovered");
}
