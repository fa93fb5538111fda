/*
 * Holds a lazily resolved SessionParams; init must come before get, which reads the lateinit
 * delegate.
 */
package app.bridge2

import com.bririlin.kmp.base.tts.SessionParams

object TtsEngineHolder {
    private lateinit var lazyDelegate: Lazy<SessionParams>

    fun init(delegate: Lazy<SessionParams>) {
        lazyDelegate = delegate
    }

    fun get(): SessionParams = lazyDelegate.value
}
