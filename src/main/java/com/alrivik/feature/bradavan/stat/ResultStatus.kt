package com.alrivik.feature.bradavan.stat

/** The outcome of a picture request. */
enum class ResultStatus {
    SUCCESS,
    FAIL
}
