package com.alrivik.livephotokit.convert.vivo

/**
 * Stand-in for the vivo gallery's media extend-info library, which reads and appends the vendor's
 * extend-info block of a photo or video file (the live-photo pairing keys among them). The tree
 * does not hold that library or its file format, so this stand-in reads no entries and writes
 * nothing: [appendExtendInfo] answers 0 (not written), and a vivo live-photo pair write fails.
 */
object MediaExtendInfoUtil {

    /** The extend-info entries of [path]: none are read here, so the map starts empty. */
    @JvmStatic
    fun getExtendInfos(path: String): MutableMap<String, Any>? = mutableMapOf()

    /**
     * Appends [infos] to the extend-info block of [path] ([isVideo] for a video file). Answers the
     * number of bytes written, 0 when nothing was written, as here.
     */
    @JvmStatic
    fun appendExtendInfo(path: String, infos: Map<String, Any>, isVideo: Boolean): Int = 0
}
