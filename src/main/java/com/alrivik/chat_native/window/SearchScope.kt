/*
 * Maps each search scope to its string value; one scope exists.
 */
package com.alrivik.chat_native.window

enum class SearchScope(val scope: String) {
    CLOUD_DRIVE("clouddrive")
}
