package com.alrivik.feature.bradavan

import android.webkit.ValueCallback
import logging.Logger2

/** Told whether the info (size, dimensions) of the picture on screen was read. */
class AppRuntime : ValueCallback<Boolean> {

    override fun onReceiveValue(read: Boolean?) {
        Logger2.log("BradaVan", "loadOriginPic read=$read")
    }
}
