package config

/**
 * The "supports" value of a play info request: the playback abilities of this device the server
 * may answer with. "dolby_vision" when the device decodes Dolby Vision, else none ("").
 */
object ColorResources {

    @JvmStatic
    fun getVideoSupports(): String =
        if (common.ColorResources.isDolbyVisionSupported()) "dolby_vision" else ""
}
