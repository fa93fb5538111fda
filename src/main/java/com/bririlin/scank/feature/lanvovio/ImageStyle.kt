package com.bririlin.scank.feature.lanvovio

/** How the asset detail shows its images: one page at a time, or as a grid. */
enum class ImageStyle {
    NORMAL,
    GRID,
}
