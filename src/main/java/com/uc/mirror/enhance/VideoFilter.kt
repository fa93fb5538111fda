package com.uc.mirror.enhance

/**
 * The picture filter a cast video is played with: none at all (empty), the original picture, or a
 * style filter of the video engine with its type, strength (0..1) and the version of the filter
 * resources.
 */
class VideoFilter private constructor(
    val kind: Kind,
    val filterName: String,
    val filterType: String,
    val intensity: Float,
    val resourceVersion: String
) {
    enum class Kind { EMPTY, ORIGINAL, STYLE }

    val isStyle: Boolean
        get() = kind == Kind.STYLE

    /** Whether the picture stays as it is: no style filter (an empty decision counts too). */
    val isOriginal: Boolean
        get() = !isStyle

    /** Tells style filters apart: name, type, strength and resource version; "" without a style. */
    val fingerprint: String
        get() = if (isStyle) "${filterName}_${filterType}_${intensity}_${resourceVersion}" else ""

    override fun toString(): String =
        if (isStyle) "VideoFilter(style=$filterName, type=$filterType, intensity=$intensity, res=$resourceVersion)"
        else "VideoFilter($kind)"

    companion object {
        private val EMPTY = VideoFilter(Kind.EMPTY, "", "", 0f, "")
        private val ORIGINAL = VideoFilter(Kind.ORIGINAL, "", "", 0f, "")

        /** No filter decision yet. */
        @JvmStatic
        fun empty(): VideoFilter = EMPTY

        /** The unfiltered picture. */
        @JvmStatic
        fun original(): VideoFilter = ORIGINAL

        /** A style filter; the intensity is clamped to 0..1. */
        @JvmStatic
        fun style(filterName: String, filterType: Any?, intensity: Float, resourceVersion: String?): VideoFilter =
            VideoFilter(Kind.STYLE, filterName, filterType?.toString() ?: "", intensity.coerceIn(0f, 1f), resourceVersion ?: "")
    }
}
