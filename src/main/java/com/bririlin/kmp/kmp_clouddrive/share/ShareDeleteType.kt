package com.bririlin.kmp.kmp_clouddrive.share

/** What removing a share does: cancel the link, or delete the share record. */
enum class ShareDeleteType {
    CANCEL,
    DELETE
}
