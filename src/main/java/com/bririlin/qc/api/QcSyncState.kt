/*
 * Sync states, each paired with the string stored in the database.
 */
package com.bririlin.qc.api

enum class QcSyncState(val dbValue: String) {
    SYNCED("synced"), // 本地已经同步了
    /**
     * Stored value "unsync" differs from the constant name.
     */
    UNSYNCED("unsync"), // 未同步
}
