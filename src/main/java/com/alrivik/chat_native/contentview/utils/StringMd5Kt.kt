/*
 * Adds a toMd5 extension that returns FileNameEncoder.getMD5 of the receiver string.
 */
package com.alrivik.chat_native.contentview.utils

import codec.FileNameEncoder

fun String.toMd5(): String {
    return FileNameEncoder.getMD5(this)
}
