package com.bririlin.kmp.base.platform

/** The product the shared code runs in; some features and hosts differ between them. */
enum class AppProduct {
    QURAK,
    QWEN,
    YESCAN
}
