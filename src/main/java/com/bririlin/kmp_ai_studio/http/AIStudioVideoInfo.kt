/*
 * Holds a video's URL and pixel size as a serializable value. Because every field has a default,
 * any of the three can be absent when decoding, and equality and hashing are written by hand over
 * all three fields.
 */
package com.bririlin.kmp_ai_studio.http

import kotlinx.serialization.Serializable

@Serializable
class AIStudioVideoInfo(
        val url: String = "",
        val width: Int = 0,
        val height: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AIStudioVideoInfo) return false

        if (url != other.url) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    /**
     * Combines url, width and height in declaration order with multiplier 31, so equal instances
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "AIStudioVideoInfo(url=$url, width=$width, height=$height)"
    }
}
