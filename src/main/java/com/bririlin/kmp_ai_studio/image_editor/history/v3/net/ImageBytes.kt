package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import java.io.File
import java.net.URI

/** The bytes of the image at [uri] (a file path or a file: uri); null when it cannot be read. */
internal fun toImageBytes(uri: String): ByteArray? {
    return try {
        val file = if (uri.startsWith("file:")) File(URI(uri)) else File(uri)
        if (file.isFile) file.readBytes() else null
    } catch (e: Exception) {
        null
    }
}

/** The file extension of the image [bytes] by their leading signature; null when unknown. */
internal fun detectFileExt(bytes: ByteArray): String? {
    fun at(i: Int) = if (i < bytes.size) bytes[i].toInt() and 0xFF else -1
    fun ascii(from: Int, text: String) = text.indices.all { at(from + it) == text[it].code }
    return when {
        at(0) == 0xFF && at(1) == 0xD8 && at(2) == 0xFF -> "jpg"
        at(0) == 0x89 && ascii(1, "PNG") -> "png"
        ascii(0, "GIF8") -> "gif"
        ascii(0, "RIFF") && ascii(8, "WEBP") -> "webp"
        ascii(4, "ftyphei") || ascii(4, "ftypmif1") -> "heic"
        ascii(0, "BM") -> "bmp"
        else -> null
    }
}
