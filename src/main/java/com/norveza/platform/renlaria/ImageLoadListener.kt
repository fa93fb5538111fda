package com.norveza.platform.renlaria

/** Told how each picture of a cover being drawn loaded. */
interface ImageLoadListener {
    fun onLoadSuccess()

    fun onLoadFailed()
}
