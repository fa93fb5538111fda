package com.alrivik.chat_native.slide.session

/**
 * What the session history list is loading: nothing, the first page, a pull-to-refresh, or the
 * next page.
 */
enum class LoadingType {
    IDLE,
    LOADING_BY_INIT,
    LOADING_BY_REFRESH,
    LOADING_BY_LOAD_MORE,
}
