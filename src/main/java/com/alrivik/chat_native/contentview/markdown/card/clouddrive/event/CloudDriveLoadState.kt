/*
 * Defines four constants for a load's state: none, loading, success, failed.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.event

enum class CloudDriveLoadState {
    NONE,
    LOADING,
    SUCCESS,
    FAILED
}
