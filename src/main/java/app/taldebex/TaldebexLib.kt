/*
 * Describes one native library to TorraVelLoader through two companion calls. isAvailable asks the
 * loader whether the library is ready, and load asks it to load the library and report back
 * through the callback.
 */
package app.taldebex

import android.annotation.SuppressLint
import com.alrivik.feature.torravel.TorraVelLoader

class TaldebexLib {
    @SuppressLint("StaticFieldLeak")
    companion object {
        fun isAvailable(): Boolean {
            return TorraVelLoader.getInstance().isLibReady(getLibConfig())
        }

        fun load(callback: TorraVelLoader.LoadCallback) {
            TorraVelLoader.getInstance().loadLib(getLibConfig(), callback)
        }

        /**
         * Both calls pass this same instance. It has separate values and archives for the
         * armeabi-v7a and arm64-v8a builds, and each build lists libjson2image.so.
         */
        private val libConfig = TorraVelLoader.LibConfig(
            "taldebex",
            5277141L,
            "d0268fe783a33d9baf044c6f432fd63d",
            "https://downloads.example/libs/taldebex-armeabi-v7a-20250109141928-7z.zip",
            5796383L,
            "06994f78990660042a613ccd4f74a695",
            "https://downloads.example/libs/taldebex-arm64-v8a-20250109141928-7z.zip",
            mutableListOf("libjson2image.so"),
            mutableListOf("libjson2image.so"),
        )

        private fun getLibConfig(): TorraVelLoader.LibConfig = libConfig
    }
}
