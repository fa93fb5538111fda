package volcanoutil

import android.os.Build

/**
 * Whether the beauty engine (volcano) can run here: its native bundle is built for 64-bit ARM
 * only, so a device without the arm64-v8a ABI (a 32-bit or an x86_64 one) can neither load it
 * nor use the certificate beauty effects. Where it is supported it is on.
 */
object VolcanoSupport {

    @JvmStatic
    fun isSupported(): Boolean = Build.SUPPORTED_64_BIT_ABIS.contains("arm64-v8a")

    @JvmStatic
    fun isEnabled(): Boolean = isSupported()
}
