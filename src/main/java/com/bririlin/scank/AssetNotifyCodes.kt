package com.bririlin.scank

/**
 * Codes of the asset events broadcast inside the app (analytics.Broadcaster) to the asset list
 * models. Each code has its own value, apart from the NotificationDef ids the same models hear.
 */
object AssetNotifyCodes {
    /** Data: map with "fid", "local_fid" and "upload_state" ("1" uploading, "2" failed, null done). */
    const val UPLOAD_STATE = 0x41535301
    const val LOCAL_ADD = 0x41535302
    const val ADD = 0x41535303
    const val STATE_CHANGE = 0x41535304
    const val DELETED = 0x41535305
    const val MODIFIED = 0x41535306
    const val MERGED = 0x41535307
    const val MOVED = 0x41535308
    const val RELOAD = 0x41535309
}
