package com.alrivik.base.kmp

/**
 * The app side of the cloud-drive share flow. Holds the states its dialog tasks share: how a
 * share-failure feedback submit ended, and where a partial-violation dialog stands.
 */
class CloudShareHostServiceImpl {

    /** How a share-failure feedback submit ended. */
    enum class ShareFeedbackSubmitResult {
        /** The server took the feedback (HTTP 200 with code 0). */
        SUCCESS,
        /** The request went out but the server refused it, or its answer could not be read. */
        FAILED,
        /** There was no network. */
        NETWORK_FAILED,
    }

    /** Where a partial-violation dialog stands while the user reviews the flagged files. */
    enum class PartialViolationRestoreState {
        /** Nothing to restore: the dialog is to be shown again as it was. */
        IDLE,
        /** The user left the dialog to browse the folder of the flagged files. */
        BROWSING_SOURCE_DIR,
        /** The dialog has answered; nothing is to be restored. */
        COMPLETED,
    }
}
