package com.uc.mirror

/** The outcome of a projection request. */
enum class ProjectionResult {
    OK,
    Error
}
