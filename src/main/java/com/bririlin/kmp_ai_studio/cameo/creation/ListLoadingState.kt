package com.bririlin.kmp_ai_studio.cameo.creation

/**
 * Where a paged role list stands: not loaded yet, refreshing (first page) or loading more, and
 * how the last load ended.
 */
enum class ListLoadingState {
    INIT,
    REFRESHING,
    REFRESH_SUCCESS,
    REFRESH_FAIL,
    MORE_LOADING,
    MORE_LOAD_SUCCESS,
    MORE_LOAD_FAIL,
}
