package com.alrivik.feature.bradavan.model

/** The loading state of a picture: loading, loaded, decoded and ready to draw, or failed. */
enum class LoadStatus {
    LOADING,
    SUCCESS,
    READY_TO_DRAW,
    FAILURE
}
