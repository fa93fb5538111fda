package com.alrivik.feature.cleaner.quarkinfopage

/** What the cleaning page is doing: scanning, cleaning, or showing the result and waiting. */
enum class CleanQuarkInfoPageStatus {
    SCAN,
    CLEAN,
    NORMAL,
}
