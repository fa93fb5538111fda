package com.alrivik.feature.bradavan.view

/** Hears when a picture page has loaded its picture, or its thumbnail. */
interface PicViewListener {
    fun onLoadSuccess()

    fun onThumbLoadSuccess()
}
