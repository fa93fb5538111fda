package com.alrivik.feature.bradavan

/** Whether the viewer's function layer is drawn natively or by an h5 page. */
enum class FuncLayerType {
    NATIVE,
    H5
}
