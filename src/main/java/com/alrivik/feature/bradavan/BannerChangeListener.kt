package com.alrivik.feature.bradavan

import android.webkit.ValueCallback
import logging.Logger2

/** Told, once the info of every picture of the viewer was fetched, whether all of it was read. */
class BannerChangeListener : ValueCallback<Boolean> {

    override fun onReceiveValue(allRead: Boolean?) {
        Logger2.log("BradaVan", "loadAllPicInfo allRead=$allRead")
    }
}
