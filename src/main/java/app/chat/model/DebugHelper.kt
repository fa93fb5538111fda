package app.chat.model

import com.bririlin.qc.api.QcDebugLevel

/** Tells whether the chat core's extra debug checks are on: they are for every level but RELEASE. */
class DebugHelper(private val level: QcDebugLevel) : FlagProvider {
    override fun isEnabled(): Boolean = level != QcDebugLevel.RELEASE
}
