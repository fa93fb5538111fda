package com.brarelor.panel.resource

/**
 * Loading state of a resource panel's data (shown by ResourceLoadView).
 */
enum class ResourceLoadState {
    INIT,
    LOADING,
    SUCCESS,
    FAILURE
}
