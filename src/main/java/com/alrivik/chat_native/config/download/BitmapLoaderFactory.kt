/*
 * Builds a BitmapLoader by wrapping the given ResLoader in BitmapLoaderImpl.
 */
package com.alrivik.chat_native.config.download

import com.alrivik.chat_native.config.BitmapLoaderImpl

fun createBitmapLoader(resLoader: ResLoader): BitmapLoader{
    return BitmapLoaderImpl(resLoader)
}
