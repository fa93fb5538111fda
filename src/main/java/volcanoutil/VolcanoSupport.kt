package volcanoutil

import android.os.Build

/**
 * Whether the beauty engine (volcano) can run here: its native bundle is built for 64-bit ARM
 * only, so a device without a 64-bit ABI can neither load it nor use the certificate beauty
 * effects. Where it is supported it is on.
 */
object VolcanoSupport {

    @JvmStatic
    fun isSupported(): Boolean = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

    @JvmStatic
    fun isEnabled(): Boolean = isSupported()
}
