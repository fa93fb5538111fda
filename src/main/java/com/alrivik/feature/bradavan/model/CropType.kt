package com.alrivik.feature.bradavan.model

/**
 * How a picture is fitted into the viewer's page (the page names them "contain", "center", and
 * anything else for top): whole inside it, centred and cropped, or cropped from the top.
 */
enum class CropType {
    CONTAIN,
    CENTER,
    TOP
}
