package com.bririlin.qc.api

/** Where the data for a new user's welcome comes from: the CMS configuration. */
enum class QcNuDataType {
    CMS,
}
