package com.alrivik.feature.clouddrive.newshare

/** The user's choice in the "share forbidden" dialog: ask for a review (feedback) or close it. */
enum class CloudShareForbiddenAction {
    FEEDBACK,
    CANCEL
}
