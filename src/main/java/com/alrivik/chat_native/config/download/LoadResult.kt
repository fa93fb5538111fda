/*
 * Pairs a success flag with the loaded resource, which is null on failure.
 */
package com.alrivik.chat_native.config.download

import com.alrivik.chat_native.config.LoadedResource

data class LoadResult(
    var success: Boolean = false,
    var res: LoadedResource? = null
)
