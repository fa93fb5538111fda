package com.alrivik.feature.bradavan

/** A function button of the picture viewer, with the name the page passes for it. */
enum class Func(val funcName: String) {
    CLOSE("close"),
    SHARE("share"),
    DOWNLOAD("download"),
    ALL_DOWNLOAD("all_download"),
    EXTRACT("extract"),
    CLOUD_COLLECT("cloud_collect"),
    ERASER("eraser")
}
